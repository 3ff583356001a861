/*
 * Holds the settings for one conversion run: class paths, main class, output directory and base
 * name, arguments for the main method, and a CGRA flag and path. JAXB fills the first five through
 * the annotated setters when it reads the parameter XML, with each element name given on its
 * setter. The CGRA flag and path have their own methods and start as false and null until they are
 * called.
 */
package converter.parameter;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AxtParameter {
	
	private String[] classPaths;
	private String mainClass;
	private String targetPath;
	private String targetName;
	private boolean useCGRA = false;
	private String cgraPath;
	/**
	 * Starts as an empty array, while classPaths has no default and stays null when its wrapper
	 * element is absent from the XML.
	 */
	private String[] mainArguments = new String[0];
	
	/**
	 * In the XML, every class path is an AXT_CLASSPATH element inside one AXT_CLASSPATHS element,
	 * and JAXB collects them into the array in document order.
	 */
	@XmlElementWrapper(name = "AXT_CLASSPATHS")
	@XmlElement(name = "AXT_CLASSPATH")
	public void setClassPaths(String[] classpaths) {
		this.classPaths = classpaths;
	}
	
	public String[] getClassPaths() {
		return this.classPaths;
	}
	
	public String getMainClass() {
		return mainClass;
	}
	
	@XmlElement(name = "AXT_MAIN")
	public void setMainClass(String main) {
		this.mainClass = main;
	}
	
	public String getTargetPath() {
		return targetPath;
	}
	
	@XmlElement(name = "AXT_TARGET_PATH")
	public void setTargetPath(String name) {
		this.targetPath = name;
	}
	
	public String getTargetName() {
		return targetName;
	}

	@XmlElement(name = "AXT_TARGET_NAME")
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String[] getMainArguments() {
		System.out.println(mainArguments);
		return mainArguments;
	}
	
	/**
	 * The wrapper is optional. When it is absent the setter is not called and the array stays
	 * empty.
	 */
	@XmlElementWrapper(name = "AXT_MAIN_ARGS")
	@XmlElement(name = "AXT_MAIN_ARG", required = false)
	public void setMainArguments(String[] mainArguments) {
		this.mainArguments = mainArguments;
	}
	
	/**
	 * The name does not follow the setX pattern, so the flag changes only through a direct call
	 * here.
	 */
	public void useCgra(boolean input) {
		this.useCGRA = input;
	}
	
	public boolean getUseCGRA() {
		return this.useCGRA;
	}
	
	public void setCgraPath(String input) {
		this.cgraPath = input;
	}
	
	public String getCgraPath() {
		return this.cgraPath;
	}
}
