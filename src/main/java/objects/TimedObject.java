package objects;

/**
 * A timed piece (template class type 2): only the template data, drawn as nothing.
 */
public class TimedObject extends BaseObject {
}
