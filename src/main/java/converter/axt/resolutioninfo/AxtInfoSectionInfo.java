/*
 * Answers whether a class's finalizer is empty by forwarding its index to the wrapped GCInfoInfo.
 */
package converter.axt.resolutioninfo;

public class AxtInfoSectionInfo {
	private GCInfoInfo gcInfoInfo;
	
	public AxtInfoSectionInfo(GCInfoInfo gcInfoInfo) {
		this.gcInfoInfo = gcInfoInfo;
	}
	
	public boolean finalizeEmpty(int idxInCF) {
		return gcInfoInfo.finalizerEmpty(idxInCF);
	}
}
