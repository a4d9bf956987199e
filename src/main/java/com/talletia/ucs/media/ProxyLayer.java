/*
 * Hands out one shared RcsEngine, creating it on request whenever the field is null.
 */
package com.talletia.ucs.media;

public class ProxyLayer {
    public static RcsEngine mRcsEngine=null;

    public static RcsEngine engine() {
    	if(mRcsEngine==null){
    	  mRcsEngine = new RcsEngine();
    	}
        return mRcsEngine;
    }
}
