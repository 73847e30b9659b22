/*
 * Shows the faceback layout and attaches two click listeners, each built with this activity, to
 * its two buttons. It also offers two static file helpers. zipFolder walks a folder recursively
 * and writes every file into a zip archive, using paths relative to the folder's parent as entry
 * names. copyFile streams one file's bytes into another and reports success as a boolean.
 */
package com.jalsabex.skyside3gby;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FaceBack_MainActivity extends Activity{
	//Primary Variables
	public static String appDir = Environment.getExternalStorageDirectory().getPath()+"/skyside3gby/";
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Fixed when the activity object is built, not on each use. The pattern gives 14 digits plus
	 * the trailing "a", so 15 characters in all.
	 */
	String fileStamp = dateFormat.format(new Date()) + "a";
	/**
	 * Both listeners are created in field initializers and get this instance before onCreate runs.
	 */
	private View.OnClickListener primaryClickListener = new PrimaryClickListener(this);
	private View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faceback);
		
		//initialize Buttons
		Button primaryButton = findViewById(R.id.button31);	
		Button secondaryButton = findViewById(R.id.button0);
		
		primaryButton.setOnClickListener(primaryClickListener);
		secondaryButton.setOnClickListener(secondaryClickListener);
		
		}
	
	
	  public static void zipFolder(String inputFolderPath, String outZipPath) throws IOException {
		  Log.v("XZip", "ZipFolder(String, String)");
		    // The archive file is created or truncated at once, even if zipping fails later.
		    ZipOutputStream zos = new ZipOutputStream(  new FileOutputStream(outZipPath)  );
		    try {
		    File srcFile = new File(inputFolderPath);
		    // Splitting the path at the parent keeps the folder's own name in every entry. For
		    // example, zipping "/sdcard/x" puts "/sdcard/x/y.txt" in the archive as "x/y.txt".
		    zipFiles( srcFile.getParent()+File.separator ,srcFile.getName() , zos );
		    // finish writes the zip central directory. The close in finally then releases the
		    // underlying file stream even on error.
		    zos.finish();
		    } finally {
		    zos.close();
		    }
		}
		
		/**
		 * nextFileInfo is always relative to rootDir. Each recursive step appends one path
		 * segment, so entry names carry the full relative path.
		 */
		private static void zipFiles( String rootDir, String nextFileInfo, ZipOutputStream zos ) throws IOException {   
			Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");
		    // With a null stream, nothing is written and no error is raised.
		    if( zos != null ) {
		        File nextFile = new File( rootDir+nextFileInfo  );
		        if( nextFile.isFile() ) {
		            ZipEntry ze = new ZipEntry( nextFileInfo );
		            FileInputStream fis = new FileInputStream( nextFile );
		            try {
		            zos.putNextEntry(ze);
		            int byteRead;
		            // The 4 KB buffer is copied in chunks, so file size does not affect memory
		            // use.
		            byte[] buf = new byte[ 1024 * 4];
		            while( ( byteRead = fis.read( buf )) != -1 ) {
		                zos.write(buf, 0, byteRead);
		            }
		            zos.closeEntry();
		            } finally {
		                fis.close();
		            }
		        } 
		        else {
		            String[] nextFileList = nextFile.list();
		            // null when the folder is missing or can't be read
		            if( nextFileList == null ) {
		                throw new IOException( "cannot list " + nextFile );
		            }
		            // an empty directory still gets its own entry
		            if( nextFileList.length <= 0 ) {
		                zos.putNextEntry(new ZipEntry( nextFileInfo + File.separator ));
		                zos.closeEntry();
		            }
		            for( int i=0; i < nextFileList.length ; i++ ) {
		                // Recursion depth follows folder nesting depth.
		                zipFiles( rootDir, nextFileInfo + File.separator + nextFileList[i] , zos);
		            }
		        }
		    } 
		}
		
		
	    /**
	     * Returns whether dest now holds a whole copy of source.
	     */
	    public static boolean copyFile(File source, File dest, Boolean remove) {

	        	// Anything but an existing, readable regular file is skipped, and false returned.
	        	if(source.exists() && source.isFile() && source.canRead()){
	    	          
	  	            if (!dest.getParentFile().exists()) {
	  	            	dest.getParentFile().mkdirs();
	  	            }
	  	            // Without remove, the existing destination is simply truncated by the
	  	            // FileOutputStream that opens it.
	  	            if (dest.exists() && remove) {
	  	            	dest.delete();
	  	            }
	  	          try {
	  	          FileInputStream fis = new FileInputStream(source);
	  	          try {
	                FileOutputStream fos = new FileOutputStream(dest);
	                try {
	                byte[] b = new byte[1024];
	                int len;

	                // A read of 0 or -1 ends the copy.
	                while ((len = fis.read(b)) > 0) {
	                    fos.write(b, 0, len); 
	                }  
	                } finally {
	                fos.close();
	                }
	  	          } finally {
	                fis.close();
	  	          }
	                // Reached only when both streams closed without throwing. Any exception is
	                // logged below and yields false.
	                return true;
	  	          } catch(Exception ex) {
	  	              Log.e("readfile", ex.getMessage());
	  	          }
	        	  }
	        	return false;
	    }
	
	

	
	
	}
