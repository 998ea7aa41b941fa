/*
 * Manual test driver: main decompresses a file compressed elsewhere and saves the result, then
 * compresses another file, saves it, decompresses that output and saves it again so the files can
 * be compared. loadFile and saveFile move whole files to and from byte arrays.
 */
package com.bo.wstk.streams.compression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ZipTest {
	public static byte[] loadFile(String filename) throws Exception
	{
		File f = new File(filename);
		FileInputStream inStream = new FileInputStream(f);

		System.out.println("file size : " + f.length());
		// The array is sized from the file length, then filled one byte at a time.
		byte[] buffer = new byte[(int)f.length()];
		int oneChar;
		int count = 0;

		try
		{
			while ((oneChar = inStream.read()) != -1)
			{
				buffer[count++] = (byte)oneChar;
			}
		}
		finally
		{
			inStream.close();
		}
		
		return buffer;
	}
	
	public static void saveFile(String filename, byte[] buffer) throws Exception
	{
		FileOutputStream outStream = new FileOutputStream(filename);
		
		try
		{
			outStream.write(buffer);
		}
		finally
		{
			outStream.close();
		}
	}
	
	public static void main(String[] args) 
	{
		try
		{
			System.out.println("Zip test");
			System.out.println("uncompressing from C++ compressed file");
			
			byte[] buffer = loadFile("G:\\lotr.dat");
			System.out.println("compressed data size : " + buffer.length);
			WSTKUncompressedData uncompressedData = new WSTKUncompressedData(buffer);
			System.out.println("uncompressed data size : " + uncompressedData.getLength());
			
			saveFile("G:\\lotr_cpp_j.jpg", uncompressedData.getData());

			System.out.println("compressing/uncompressing Java");
			
			buffer = loadFile("G:\\lotr.jpg");
			
			WSTKCompressedData compressedData = new WSTKCompressedData(buffer);
			saveFile("G:\\lotr_j.dat", compressedData.getData());
			// Round trip: the header written by WSTKCompressedData tells the decompressor the
			// original size.
			WSTKUncompressedData uncompressedData2 = new WSTKUncompressedData(compressedData.getData());
			saveFile("G:\\lotr_j.jpg", uncompressedData2.getData());
		}
		catch (Throwable exception)
		{
			// Any error, including an Error, is printed and main returns normally.
			exception.printStackTrace();
		}
	}
}
