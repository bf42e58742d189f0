package net.daum.android.tvpot.common.jumbler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

/**
 * 
 * @see QTFFJumbler
 *
 */
public class QTFFAccessFile {
	private File videoFile;
	private RandomAccessFile accessFile;
	/**
	 * Position of the next atom to scan inside moov, or -1 until seekToNearestTrak has found moov.
	 * After each trak is found it holds the end of that trak.
	 */
	private long pivotPos;

	/**
	 * @param videoFile		video file
	 */
	public QTFFAccessFile(File videoFile) {
		// Only regular files are accepted, so a directory or missing path fails here rather than
		// in open().
		if(!videoFile.isFile()) throw new InvalidParameterException("Input file is not a plain file!");
		pivotPos = -1;
		this.videoFile = videoFile;
	}

	/**
	 * open the video file
	 */
	public void open() throws FileNotFoundException {
		// A second open without close is refused, so the earlier handle is not lost.
		if(accessFile!=null) throw new IllegalStateException("This File has already been opened!");
		accessFile = new RandomAccessFile(videoFile, "rw");
	}

	/**
	 * close the video file
	 */
	public void close(){
		// Closing twice is refused. The handle is cleared in finally even when both close attempts
		// fail, so open() can be called again.
		if(accessFile == null) throw new IllegalStateException("This File has already been closed!");
		try {
			if(accessFile != null) accessFile.close();
		} catch (IOException e) {
			// retry once, ignoring a second failure
			try {
				if(accessFile != null) accessFile.close();
			} catch (IOException e1) {
			}
		} finally {
			accessFile = null;
		}
	}

	/**
	 * @return		MP4's tag name, the name declared within MP4's box Header
	 */
	public String readTag() throws IOException{
		char[] t = {(char)accessFile.read(), (char)accessFile.read(), (char)accessFile.read(), (char)accessFile.read()};
		return new String(t);
	}

	/**
	 * read 4byte Int
	 */
	public int readInt() throws IOException{
		// Big-endian, like MP4 box fields: bytes 00 00 01 00 give 256. When all four reads hit end
		// of file the result is -16843009, so callers' <= 0 checks stop there.
		int i = accessFile.read();
		int j = accessFile.read();
		int k = accessFile.read();
		int l = accessFile.read();
		return (i << 24)+(j << 16)+(k << 8)+(l << 0);
	}

	/**
	 * It returns the value of 4byte Int, and when it tried to read data, the pointer of current read 
	 * location of video is backed by 4byte.
	 * 
	 * @return		value of 4byte Int with pointer of current read location backed by 4byte.
	 */
	public int readIntAndRewind() throws IOException{
		int i = accessFile.read();
		int j = accessFile.read();
		int k = accessFile.read();
		int l = accessFile.read();
		// Steps back over the four bytes just read, so a following writeInt overwrites the same
		// field in place.
		long rewindPos = accessFile.getFilePointer()-4L;
		// Clamped so seek never gets a negative position.
		if(rewindPos < 0) rewindPos=0L;
		accessFile.seek(rewindPos);
		return (i << 24)+(j << 16)+(k << 8)+(l << 0);
	}
	public void writeInt(int value) throws IOException { 
		accessFile.writeInt(value); 
	}

	public void skipBytes(int skipBytes) throws IOException{
		accessFile.skipBytes(skipBytes);
	}

	/**
	 * Moves to the first child of the next trak inside moov and returns true. Returns false once a
	 * zero or negative size ends the scan. The first call must start at a top-level atom boundary,
	 * normally right after open().
	 */
	public boolean seekToNearestTrak() throws IOException {
		String tag = null;
		if(pivotPos<0) {
			while(true) {
				int atomSize = readInt();
				if(atomSize>0) {
					tag = readTag();
					if(!tag.equals("moov")) {
						// Atom sizes include the 8-byte size and tag header: a 24-byte atom has 16
						// bytes left to skip.
						skipBytes(atomSize-8);
						continue;
					}
					// Points at moov's first child, where every trak scan starts.
					pivotPos = accessFile.getFilePointer();
				}
				break;
			}
			// Thrown when the scan ends without finding moov.
			if(pivotPos < 0) throw new InvalidParameterException("MOOV atom doesn't exists!");
		}
		// Each call resumes after the last trak found, so traks are visited once each, in file
		// order.
		accessFile.seek(pivotPos);
		int atomSize;
		while(true) {
			atomSize = readInt();
			if(atomSize <= 0) return false;
			tag = readTag();
			if(tag.equals("trak")) break;
			else {
				skipBytes(atomSize-8);
				continue;
			}
		}
		// The pointer now sits after the trak header. pivotPos becomes the end of this trak, where
		// the next call resumes.
		pivotPos = accessFile.getFilePointer()+atomSize-8;
		return true;
	}
}
