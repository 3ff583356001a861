/*
 * Wraps a single GCInfo as the info section. Its bytes and size come straight from that GCInfo,
 * which always sits at offset 0. Finalizer queries are passed through to it.
 */
package converter.axt.contents.infosection;

import java.nio.ByteBuffer;

public class AxtInfoSection {

    private GCInfo gcInfo;

    public AxtInfoSection(GCInfo gcInfo) {
        this.gcInfo = gcInfo;
    }

    public byte[] getBytes(){
        ByteBuffer bb = ByteBuffer.allocate(gcInfo.size());
        bb.put(gcInfo.getBytes());
        return bb.array();
    }

    public int getSize(){
        return gcInfo.size();
    }

    public GCInfo getGCInfo(){
        return gcInfo;
    }

    public int GCInfoOffset(){
        return 0;
    }

    public boolean finalizerEmpty(int CTI){
        return gcInfo.finalizerEmpty(CTI);
    }
}
