package converter.classloader.test;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes text to path/name.extension; each write reopens the file and closes it afterwards.
 */
public class MyWriter {


    private String path;
    private String dataName;
    private String completeName;

    private PrintStream pStream;
    private BufferedOutputStream bOStream;
    private OutputStream oStream;

    /**
     * Creates new MyWriter that appends to the text file with the given name in the given path.
     */
    public MyWriter(String path, String name){
        this(false, path, name);
    }

    /**
     * overwrite=false opens in append mode. On FileNotFoundException the streams stay null and
     * only a message is printed, which always names a .txt file whatever the extension.
     */
    public MyWriter(boolean overwrite, String path, String name, String extension){
        this.path = path;
        this.dataName = name;

        File f = new File(path);
        if(!f.exists()){
            f.mkdirs();
        }

        completeName = path + File.separator + name + "." + extension;

        try{
            // Opening here already truncates the file when overwrite is true, before any write
            // call.
            oStream = new FileOutputStream(completeName, !overwrite);
            bOStream = new BufferedOutputStream(oStream);
            pStream = new PrintStream(bOStream);
        }catch(FileNotFoundException e){
            System.out.print("File to write on from not found: " + path + File.separator + name + ".txt");
        }
    }

    public MyWriter(boolean overwrite, String path, String name){
        this(overwrite, path, name, "txt");
    }

    /**
     * appendIt=false truncates the file. The finally block closes the stream even after an error,
     * and every line, including the last, gets a trailing newline.
     */
    private boolean write(String data, boolean appendIt){
        try{
            openPrintStream(appendIt);
            String[] lines = cutByNewLine(data);

            for(String l : lines){
                pStream.append(l).append("\n");
            }

        }catch(FileNotFoundException e){
            e.printStackTrace();
            return false;
        }finally{
            // null when no stream could be opened at all
            if(pStream != null){
                pStream.flush();
                pStream.close();
            }
        }

        return true;
    }

    private String[] cutByNewLine(String data) {
        // Split drops trailing empty strings, so trailing blank lines in data are not written.
        return data.split("\\n");
    }

    /**
     * Appends the given data to the written stream
     * @param data to be added
     * @return true if success, false if any problem occured
     */
    public boolean append(String data){
        return write(data,true);
    }

    /**
     * Writes the data deleting the old stream
     *
     * @param data to overwrite
     * @return true if success, false if any problem occured
     */
    public boolean overwrite(String data){
        return write(data,false);
    }

    private void openPrintStream(boolean appendIt) throws FileNotFoundException{
        // the stream opened before, by the constructor or an earlier call, is closed first
        if(pStream != null){
            pStream.close();
        }
        oStream = new FileOutputStream(completeName, appendIt);
        bOStream = new BufferedOutputStream(oStream);
        pStream = new PrintStream(bOStream);
    }

    /**
     * Clears the document of any data.
     */
    public void clearDocument(){
        try{
            openPrintStream(false);
            pStream.close();

        }catch(FileNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the current PrintStream of the MyWriter object
     * @return PrintStream of that MyWriter
     */
    public PrintStream getPrintStream() throws FileNotFoundException {
        openPrintStream(true);

        return pStream;
    }

    public static void main(String[] args) {
        MyWriter mw = new MyWriter("results","test");
        System.out.println(mw.append("Hello World2"));
        System.out.println(mw.append("Hello World2"));
        System.out.println(mw.append("Hello World2"));
        System.out.println(mw.append("Hello World2"));
        System.out.println(mw.append("Hello World2"));

    }

}
