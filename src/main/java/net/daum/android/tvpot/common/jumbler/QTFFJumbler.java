package net.daum.android.tvpot.common.jumbler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * It encrypts video data. It adds small amount of dummy data in video, based on vid,
 * and the header of video(ftyp) is shifted backward.
 *
 */
public class QTFFJumbler {

	/**
	 * Dummy bytes are random. Only their count, derived from vid, matters for decryption.
	 */
	private  static Random rand = new Random();

	/**
	 * 
	 * @param videoFilePath	video file path.
	 * @param vid	the key value for adding dummy data to video.
	 */
	public static void vEncrypt(String videoFilePath, String vid) throws IOException{
		vEncrypt(new File(videoFilePath), vid);
	}

	/**
	 * It decrypts video data that it was encrypted.
	 * 
	 * @param videoFilePath	video file path.
	 * @param vid	the key value for removing dummy data from video.
	 */
	public static void vDecrypt(String videoFilePath, String vid) throws IOException{
		vDecrypt(new File(videoFilePath), vid);
	}

	/**
	 * @param videoFile	video file path.
	 * @param vid	the key value for adding dummy data to video.
	 */
	public static void vEncrypt(File videoFile, String vid) throws IOException{
		// In "rws" mode every change and the file metadata are written to storage synchronously.
		RandomAccessFile f = new RandomAccessFile(videoFile, "rws");
		try {
		//	read TagName(box type)
		int atomSize = f.readInt();
		String atomTag = readTag(f);

		// A file whose first atom is not ftyp is left untouched. That normally also skips a file
		// that is already encrypted.
		if(!"ftyp".equals(atomTag)){
			f.close();
			return;
		}

		// atomSize counts the 8-byte header, so this buffer holds only the ftyp body. The header
		// is written again below.
		byte[] ftypData = new byte[atomSize-8];
		f.read(ftypData);

		// Output starts at offset 0: hashKey dummy bytes, then ftyp, which now begins at offset
		// hashKey. With ftyp size 32 and hashKey 1027, bytes 0 to 1058 are rewritten. vDecrypt
		// later fills that same range.
		f.seek(0);

		//	write dummy data. 1024 bytes ~ 1087 bytes.
		byte[] dummyData = new byte[getVidHashKey(vid)];
		rand.nextBytes(dummyData);

		f.write(dummyData);
		f.writeInt(atomSize);
		f.write("ftyp".getBytes());
		f.write(ftypData);

		} finally {
			f.close();
		}
	}

	/**
	 * 
	 * @param videoFile	video file path.
	 * @param vid	the key value for removing dummy data from video.
	 */
	public static void vDecrypt(File videoFile, String vid) throws IOException{
		// Undoes vEncrypt. vid must be the same value, so that hashKey points at the moved ftyp.
		RandomAccessFile f = new RandomAccessFile(videoFile, "rws");
		try {

		f.readInt();	//	dummy data
		String atomTag = readTag(f);	//	not ftyp if encrypted

		// ftyp already at offset 0 means the file is not encrypted, so nothing is changed.
		if("ftyp".equals(atomTag)){
			f.close();
			return;
		}

		int hashKey = getVidHashKey(vid);
		// The moved ftyp starts exactly hashKey bytes in, as vEncrypt wrote it.
		f.seek(hashKey);
		byte[] dummyData = new byte[hashKey-8];
		rand.nextBytes(dummyData);	// content of the free atom replacing the dummy data.

		int ftypSize = f.readInt();
		// Holds the tag and body, everything after the 4-byte size field.
		byte[] ftypBuffer = new byte[ftypSize-4];
		f.read(ftypBuffer);

		// Rebuilds the layout: ftyp back at offset 0, then a free atom of hashKey bytes over the
		// old dummy area. That atom is an 8-byte header plus hashKey-8 random bytes. With ftyp
		// size 32 and hashKey 1027 it covers bytes 0 to 1058, the range vEncrypt rewrote.
		f.seek(0);
		f.writeInt(ftypSize);
		f.write(ftypBuffer);
		f.writeInt(hashKey);
		f.write("free".getBytes());
		f.write(dummyData);

		} finally {
			f.close();
		}
	}

	private static String readTag(RandomAccessFile f) throws IOException{
		char[] t = {(char)f.read(), (char)f.read(), (char)f.read(), (char)f.read()};
		return new String(t);
	}

	/**
	 * Adds hashKey to the chunk offsets of every track, walking trak, mdia, minf, stbl, then stco.
	 */
	private static void jumble(File videoFile, int hashKey) throws IOException{
		QTFFAccessFile f = new QTFFAccessFile(videoFile);
		f.open();
		try {
			String[] tagTree = {"mdia","minf","stbl","stco"};
			while(f.seekToNearestTrak()) {
				int treeDepth=0;
				while(true) {
					int atomSize = f.readInt();
					if(atomSize <= 0) break;
					String tag = f.readTag();
					// A matching atom is entered, not skipped, since the next wanted atom is its
					// child. Siblings that do not match are skipped whole.
					if (tag.equals(tagTree[treeDepth])) {
						if(tagTree.length-1==treeDepth) {
							changeOffset(f, hashKey);
							break;
						}
						treeDepth++;
					}
					else f.skipBytes(atomSize-8);
				}
			}
		}finally {
			f.close();
		}
	}

	/**
	 * stco body: 4 bytes of version and flags, a 4-byte entry count, then that many 4-byte
	 * absolute chunk offsets. A count of zero or less changes nothing.
	 */
	private static void changeOffset(QTFFAccessFile f, int hashKey) throws IOException {
		f.readInt();	// version and flags
		int entryCnt = f.readInt();
		for(int i=0; i< entryCnt;i++) {
			// Each offset is rewritten in place: offset 4096 with hashKey 1027 becomes 5123.
			int offset = f.readIntAndRewind();
			f.writeInt(offset+hashKey);
		}
	}
	
	/**
	 * The same vid always gives the same key: the sum of its char codes, mod 64, plus 1024. For
	 * "ab", 97 + 98 = 195 and 195 % 64 = 3, so the key is 1027. An empty vid gives 1024.
	 */
	public static int getVidHashKey(String vid){
		int charSum = 0;
		for(int i=0; i<vid.length(); i++){
			charSum += vid.charAt(i);
		}
		// 1024 ~ 1087
		return (charSum%64)+1024;
	}
}
