package com.galratix.games.android.util.file;

import android.os.StatFs;

import com.galratix.games.log.Log;
import com.galratix.games.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.TreeSet;

/**
 * A support class for file operation. 
 * ファイル操作関連のサポートクラスです。
 */
public class FileUtil {
	
	/**
	 * 対象がディレクトリでもファイルでも取得する（ disctionaly and file )
	 */
	public static final int TYPE_FILE_OR_DIR = 1;
	
    /**
      * 対象ディレクトリ配下にあるファイルを対象とする
      */
    public static final int TYPE_FILE = 2;
	
	/**
	 * 対象ディレクトリ配下にあるディレクトリを対象とする
	 */
	public static final int TYPE_DIR = 3;
    
    private FileUtil(){};

    /**
	 * Obtain the contents of the directory. (file only)
	 * 
	 * @param dirpath Directory path to get the contents
	 * @param type Get file or directory ( The value of TYPE_ * )
	 * 
	 * @return Array of file object. Not null.
	 */
	public static File[] listFiles( String dirpath , int type ) {
		return listFiles( dirpath , type , false );
	}
	
	
	/**
	 * Obtain the contents of the directory.
	 * 
	 *  @param dirpath Directory path to get the contents
	 *  @param type Get file or directory ( The value of TYPE_* )
	 *  @param recursive Whether to descend into the directory subordinate ( true : include, false : Do not include )
	 *  
	 * @return A list of objects. Not null
	 */
	public static File[] listFiles( String dirpath, int type, Boolean recursive ) {
		// A TreeSet keeps the result sorted by path and drops duplicates, so recursive merges
		// cannot add an entry twice.
		TreeSet<File> files = new TreeSet<File>();
				
		//ad hoc
		if( dirpath == null )
		{
			throw new IllegalArgumentException( "is not directory" );
		}
		
		// Any value other than the three TYPE_ constants is rejected before the directory is
		// touched.
		if((type != TYPE_DIR) && (type != TYPE_FILE) && (type != TYPE_FILE_OR_DIR))
		{
			throw new IllegalArgumentException( "paramator error(type)" );
		}

		
		File dirObj = new File( dirpath );
		if( dirObj.isDirectory() == false )
		{
			throw new IllegalArgumentException( dirObj.getAbsolutePath() + " is not directory" );
		}

		// listFiles() can return null for an unreadable directory; it is then listed as empty.
		File[] children = dirObj.listFiles();
		for( File child : (children != null ? children : new File[0]) )
		{
			addFile( type, child, files );

			// Subdirectories are descended whatever the type, so TYPE_FILE still collects files
			// from nested directories.
			if( recursive == true && child.isDirectory() ) {
				Collections.addAll( files, listFiles( child.getAbsolutePath(), type, recursive ) );
			}
		}
				
		return files.toArray(new File[files.size()]);
	}

	private static void addFile(int type, File child, TreeSet<File> files) {
		switch( type )
		{
            case TYPE_FILE_OR_DIR:
                files.add( child );
                break;
		case TYPE_DIR:
			if( child.isDirectory() == true )
			{
				files.add( child );
			}
			break;
			
		case TYPE_FILE:
			if( child.isFile() == true )
			{
				files.add( child );
			}
			break;
		}
	}

	/**
	 * To determine to save the file.
	 * 
	 * @param path Path to save the file
	 * @param sizeOfByte Size of the file you want to save ( Units byte )
	 * 
	 * @returntrue : saving is possibility false : save is not possible (there is not enough capacity)
	 */
	public static boolean isAbleToSaveFile(String path , long sizeOfByte )
	{
		//ad hoc
		if(StringUtil.isEmpty(path))
		{
			// An empty path reports that saving is possible without checking any storage.
			return true;
		}
		
		//特定のパスの空き容量を調べる
		StatFs statFs = new StatFs( path );
		
		// Free space is converted to KiB; for example a 4096-byte block size with 1000 free blocks
		// gives 4000.
		long freeSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / 1024;
		
		// Both sides are truncated to whole KiB, so a request of 4000 KiB plus 1023 bytes still
		// fits in 4000 KiB.
		return (sizeOfByte / 1024 <= freeSpace);
    }

	/**
	 * File / remove the directory.
	 * 
	 * @param obj The file-or-directory object to remove
	 * 
	 * @returntrue : successful delete false : deletion failed
	 */
	private static boolean remove( File obj )
	{
		if( obj == null )
		{
			return false;
		}
		
		if( obj.exists() == false )
		{
			return false;
		}
		
		if( obj.isFile() == true )
		{
			//ファイルの場合は単純に削除
			return obj.delete();
		}
		
		//子要素に対しても再帰的nに削除
		File[] children  = obj.listFiles();
		// Children are removed first because File.delete() fails on a directory that is not empty;
		// their individual results are ignored.
		for( File child : children )
		{
			remove( child );
		}
		
		// The overall result reflects only whether the top directory itself was deleted.
		return obj.delete();
	}
	
	/**
	 * Removing a file.
	 * 
	 * @param targetPath The path of the file to delete
	 * 
	 * @return true : successful deletion (the same as the deletion of nothing subject) false : unsuccessful delete
	 */
	public static boolean removeFile( String targetPath )
	{
		//ad hoc
		if( StringUtil.isEmpty( targetPath ) == true )
		{
			return false;
		}

		try
		{
			File targetFile = new File( targetPath );
			if( targetFile.exists() == false )
			{
				// A path that does not exist counts as a successful removal.
				return true;
			}
			
			return remove( targetFile );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * It sets the permission to execute the downloaded file.
	 * 
	 *   @param targetFile Downloaded file
	 */
	public static boolean setPermissionToExecute(File targetFile)
	{
		// 0755 is octal: read, write and execute for the owner, read and execute for group and
		// others.
		final int ALLOW_RW = 0755;
		
		try
		{
			// android.os.FileUtils is not public API, so it is reached by reflection and any
			// failure is caught below.
			Class<?> c = Class.forName("android.os.FileUtils");
			Method setPermissions = c.getMethod("setPermissions",String.class, int.class, int.class, int.class);
			
			int rv = 0;
			
			if( targetFile != null && targetFile.exists() == true && targetFile.getPath() != null ) 
			{
				// the result for the parent directory is not reported
				setPermissions.invoke(null, targetFile.getPath().substring( 0, targetFile.getPath().lastIndexOf( targetFile.getName() ) ), ALLOW_RW, -1, -1);
				rv = (int)setPermissions.invoke(null, targetFile.getPath(), ALLOW_RW, -1, -1 );
			}

            // Only the file's result is logged; the directory result is always shown as 0.
            Log.debug().println( "FileUtils.setPermissions rv=" + rv + " rvDir=0" );
			
		}
		catch(Throwable th)
		{
			th.printStackTrace();
			return false;
		}
		
		return true;
	}
}
