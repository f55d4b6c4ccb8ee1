/*
 * Saves and loads a list of Integer values in an app-private file using Java object serialization.
 * Save reports failure as false, and Load reports failure as an empty list.
 */
package com.dorrirex.calculator.utility;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class FileMngForIntegerList {
        /**
         * Listのファイル保存
         */
	public static boolean Save(Context context, List<Integer> list, String fileName) {
		boolean result = true;
		
		// MODE_PRIVATE replaces any existing file of that name, and try-with-resources closes both
		// streams even when writeObject fails.
		try (FileOutputStream file = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			 ObjectOutputStream oos = new ObjectOutputStream(file)) {
			
			oos.writeObject(list);
		} catch (FileNotFoundException ex) {
			result = false;
		} catch (IOException ex) {
			result = false;
		}
		
		return result;
	}
	
        /**
         * Listのファイル読み出し
         */
	@SuppressWarnings("unchecked")
	public static List<Integer> Load(Context context, String fileName) {
		// Returned unchanged when the file is missing, corrupt or cannot be deserialized, so
		// callers get an empty list rather than null.
		List<Integer> list = new ArrayList<Integer>();
		
		try (FileInputStream file = context.openFileInput(fileName);
			 ObjectInputStream ois = new ObjectInputStream(file)) {
			
			// The object read is cast to ArrayList, and a ClassCastException from that cast is not
			// among the caught exceptions.
			list = (ArrayList<Integer>)ois.readObject();
		} catch (FileNotFoundException ex) {
		} catch (StreamCorruptedException ex) {
		} catch (IOException ex) {
		} catch (ClassNotFoundException ex) {
		}
		
		return list;
	}
}
