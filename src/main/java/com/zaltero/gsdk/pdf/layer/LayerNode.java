/*
 * Walks a native tree of layer nodes: a node can count and fetch its children, give its name, and
 * hand out the Layer it holds. Children come back as new LayerNode objects marked non-root, and
 * isRoot is passed to native code when a node is cleared. After clear the handle is zero, so every
 * later call except getHandle throws ERRCODE_HANDLER.
 */
package com.zaltero.gsdk.pdf.layer;

import com.zaltero.gsdk.PDFException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LayerNode {
	
	private long handle = 0;
	private boolean isRoot = false;
	
	private LayerNode( long nodeHandle, boolean root ){
		handle = nodeHandle;
		isRoot = root;
	}

	private native void Na_countChildren(long handle, Integer counts);
	public int countChildren(){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		Integer counts = new Integer(0);
		// Na_countChildren returns nothing, so the result is only what it leaves in counts, which
		// starts at 0.
		Na_countChildren( handle,counts );
		
		return counts.intValue();
	}
	
	private native int Na_clear( long handle, boolean isRoot );
	public void clear(){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int ret = Na_clear( handle,isRoot);
		if( ret != 0 )
			throw new PDFException(ret);
		
		handle = 0;
	}
	
	private native int Na_getChildren( long handle, int index, Long pNodeHandle );
	public LayerNode getChildren( int index){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Negative indexes are refused here. An index past the last child comes back as
		// ERRCODE_NOTFOUND and yields null rather than an exception.
		if( index < 0 )
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		Long pNodeHandle = new Long(0);
		int ret = Na_getChildren(handle,index,pNodeHandle);
		// -14: no child at this index
		if( PDFException.ERRCODE_NOTFOUND == ret )
			return null;
		
		if( ret != 0 && 
				PDFException.ERRCODE_NOTFOUND != ret )
			throw new  PDFException(ret);
		
		// A fetched child is never root, so clearing it later passes false to Na_clear.
		return new LayerNode(pNodeHandle.longValue(),false);
	}
	
	private native void Na_getLayer(long handle, Long pLayerHandle );
	public Layer getLayer( ){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		Long pLayerHandle = new Long(0);
		Na_getLayer(handle,pLayerHandle);	
	
		// A zero layer handle means the node carries no layer, so null is returned without
		// reflection.
		if( pLayerHandle.longValue() == 0 )
			return null;
		
		// Layer's constructor is private, so it is reached through reflection
		Layer layer = null;
		try{
			Class<?> cls = Layer.class;
			
			Class<?>[] PType = { long.class };
			Constructor<?> obj = cls.getDeclaredConstructor(PType);
			obj.setAccessible(true);
			Object[] Pobj = {pLayerHandle.longValue()};
			try {
				// Every reflection failure is printed and swallowed, which leaves layer null.
				// Callers then see the same null as for a node without a layer.
				layer = (Layer) obj.newInstance(Pobj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			 
			// This still runs when newInstance fails, because those exceptions are caught in the
			// inner try.
			obj.setAccessible(false);
		}catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		return layer;
	}
	
	private native  String Na_getName( long handle );
	public String getName()
	{
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Unlike Layer.getName, this call returns no error code, so the native string is passed
		// back as it is.
		return Na_getName(handle);
	}
	
	public long getHandle()
	{
		return handle;
	}
}
