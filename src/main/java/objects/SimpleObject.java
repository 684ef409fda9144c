package objects;

/**
 * A simple piece (template class type 1): only the template data, drawn as nothing.
 */
public class SimpleObject extends BaseObject {
}
