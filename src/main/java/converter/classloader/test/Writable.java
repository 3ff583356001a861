/*
 * Declares setting up a document from a path and name, then appending or overwriting its data.
 */
package converter.classloader.test;

public interface Writable {

    public void init(String path, String docName);

    public void appendInDocument(String data);

    public void overwriteInDocument(String data);
}
