/*
 * Wraps a GCInfo and forwards finalizer-emptiness queries for a class-file index to it.
 */
package converter.axt.resolutioninfo;

import converter.axt.contents.infosection.GCInfo;

public class GCInfoInfo {
	private GCInfo gcInfo;
	
	public GCInfoInfo(GCInfo gcInfo) {
		this.gcInfo = gcInfo;
	}
	
	public boolean finalizerEmpty(int idxInCF) {
		return gcInfo.finalizerEmpty(idxInCF);
	}
}
