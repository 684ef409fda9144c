package objects;

/**
 * A spawner piece (template class type 5): only the template data, drawn as nothing.
 */
public class SpawnObject extends BaseObject {
}
