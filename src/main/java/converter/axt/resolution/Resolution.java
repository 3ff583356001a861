package converter.axt.resolution;

import converter.axt.contents.AxtFile;
import converter.axt.resolutioninfo.AxtFileInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.exceptions.ByteCodeResolveException;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;
import converter.util.JavaByteCode;

import java.util.HashMap;

/**
 * Class representation of Creation class of Axt - code resolving
 *
 */
public class Resolution
{
    /**
     * The parser walks the unswapped code, and the resolver rewrites each instruction it yields.
     */
    ByteCodeParser parser;
    ByteCodeResolver resolver;

    /**
     *
     * This class is providing resolution of axtFile code
     *
     * @param axtFile - need full AxtFile with unswapped data section
     * @param info - AxtFileInfo class holding structural info - addresses and indexes to all tables etc.
     * @param classes - hashmap of classFiles
     * @throws NotAByteCodeException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws ParsingByteCodeException
     */
    public Resolution(AxtFile axtFile, AxtFileInfo info, HashMap<String, ClassFile> classes)
            throws NotAByteCodeException, IllegalArgumentException, IllegalAccessException, ParsingByteCodeException
    {

        // The unique iterator makes sure shared code bodies are parsed only once, so their
        // operands are not patched twice.
        this.parser = ByteCodeParser.getParserObject(axtFile.getDataSection().getCodeUnswapped(),
                axtFile.getUniqueCodeRefIterator(), JavaByteCode.singleton());
        this.resolver = new ByteCodeResolver(axtFile, info, classes, JavaByteCode.singleton());
    }


    /**
     * Resolves all byte codes of the code
     *
     * @throws ByteCodeResolveException - if codeResolve has failed
     */
    public void resolveCode()
            throws ByteCodeResolveException
    {
        while(this.parser.hasNext())
        {
            //position is taken before the byte code is read
            int position = this.parser.position();
            byte[] code = this.parser.nextByteCode();
            code = this.resolver.resolveByteCode(position, code);
            // The patched instruction is written back in place, so it must keep its original
            // length.
            this.parser.replaceLastByteCode(code);
        }
    }
}
