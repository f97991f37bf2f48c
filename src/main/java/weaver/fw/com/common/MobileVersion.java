/*
 * Holds a three-part major.minor.revision version, parsed from a dotted string in which missing or
 * non-numeric parts become 0, and compares versions or packs them into one int.
 */
package weaver.fw.com.common;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 版本对象
 */
public class MobileVersion {

    /**
     * Each part keeps only three digits when packed, so 1000 packs as 0.
     */
    private static int baseMod = 1000; //兼容3位数值

    private int majorVer = 0;//主版本号.子版本号.修正版本号

    private int minorVer = 0;

    private int revisionVer = 0;

    public MobileVersion(){
    }

    public MobileVersion(int majorVer, int minorVer, int revisionVer){
        this.majorVer = majorVer;
        this.minorVer = minorVer;
        this.revisionVer = revisionVer;
    }

    public MobileVersion(String versionNo){
        if(StringUtils.isNotBlank(versionNo)){
            // split on a char drops empty tokens, so "1..2" parses as 1.2.0; parts after the third
            // are ignored.
            String[] vers = StringUtils.split(versionNo,'.');
            if(vers.length > 0){
                majorVer = NumberUtils.toInt(vers[0],0);
            }
            if(vers.length > 1){
                minorVer = NumberUtils.toInt(vers[1],0);
            }
            if(vers.length > 2){
                revisionVer = NumberUtils.toInt(vers[2],0);
            }
        }
    }

    public static MobileVersion valueOf(String versionNo){
        return new MobileVersion(versionNo);
    }

    @Override
    public String toString(){
        return this.majorVer+"."+this.minorVer+"."+this.revisionVer;
    }

    public int getVersionNo(){
        // Example: 7.2.13 packs as (7*1000+2)*1000+13 = 7002013, and the largest packed value,
        // 999999999, fits in an int.
        int no = ((this.majorVer % baseMod) * baseMod) + (this.minorVer % baseMod);
        no = (no * baseMod) + (this.revisionVer % baseMod);
        return no;
    }

    /**
     * Compares part by part, and only the sign of the result is meaningful.
     */
    public int compareTo(MobileVersion version){
        if(this.majorVer != version.majorVer){
            return this.majorVer - version.majorVer;
        }
        if(this.minorVer != version.minorVer){
            return this.minorVer - version.minorVer;
        }
        return this.revisionVer - version.revisionVer;
    }

    public int compareTo(String versionNo){
        return this.compareTo(new MobileVersion(versionNo));
    }
}
