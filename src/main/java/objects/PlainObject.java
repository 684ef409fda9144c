package objects;

/**
 * A static piece (template class type 0): only the template data, drawn as nothing.
 */
public class PlainObject extends BaseObject {
}
