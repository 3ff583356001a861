/*
 * Reads an AxtParameter from the XML file whose path is given at construction. Each parse() call
 * builds a new JAXB context, reads the file again and returns a new object.
 */
package converter.parameter;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class AxtParameterParser {

	private String path;
	
	public AxtParameterParser(String paramFilePath) {
		this.path = paramFilePath;
	}
	
	public AxtParameter parse() throws JAXBException {
		File file = new File(this.path);
		JAXBContext jaxbContext = JAXBContext.newInstance(AxtParameter.class);
		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller(); 
		return (AxtParameter) jaxbUnmarshaller.unmarshal(file);
	}
	
}
