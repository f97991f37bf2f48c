/*
 * Looks up Android resource ids at runtime by type name and entry name, using reflection on the
 * app's generated R class. Both methods load <package>.R using context.getPackageName(), pick the
 * nested class whose simple name equals className, and read its static field called name.
 * getIdByName returns an int id or 0, and getIdsByName returns an int array or null.
 */
package com.zalmevel.platform.util;

import android.content.Context;

public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        int id=0;
        try {
            // If the R class sits in a package other than getPackageName(), this throws
            // ClassNotFoundException; the catch prints it and 0 is returned.
            Class<?> r = Class.forName(packageName + ".R");

            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;
            for(Class<?> cls:classes){
                // A nested class name looks like com.example.R$drawable; splitting on $ and taking
                // index 1 gives drawable, which is compared with className.
                String cls_name = cls.getName().split("\\$")[1];
                if(cls_name.equals(className)){
                    desireClass = cls;
                    break;
                }
            }
            // The field is static, so the object passed to getInt is ignored; a missing field
            // throws and leaves id at 0.
            if(desireClass != null)
            id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * Same lookup as getIdByName, but for fields holding an int array; returns null instead of 0
     * when nothing matches.
     */
    public static int[] getIdsByName(Context context,String className, String name) {
        String packageName = context.getPackageName();
        int[] id=null;
        try {
            Class<?> r = Class.forName(packageName + ".R");

            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;
            for(int i = 0;i<classes.length;i++){
                String cls_name = classes[i].getName().split("\\$")[1];
                if(cls_name.equals(className)){
                    desireClass = classes[i];
                    break;
                }
            }
            // A missing field throws NoSuchFieldException and yields null, and a non-array value
            // such as a single int id is skipped, also leaving null.
            if(desireClass != null )
            	if(desireClass.getField(name).get(desireClass) != null)
	            	if(desireClass.getField(name).get(desireClass).getClass().isArray())
	            		id = (int[])desireClass.getField(name).get(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }
    
}
