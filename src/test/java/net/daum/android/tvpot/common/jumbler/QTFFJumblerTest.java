/*
 * Checks that QTFFJumbler scrambles the start of a downloaded video in place and restores it. Test
 * files are built from atoms, each a four-byte size, a four-character tag and a filled body.
 * video() puts a free atom whose size is the vid's key right after a 32-byte ftyp atom, then an
 * mdat atom. The tests check that encrypting keeps the length but hides the ftyp tag, that
 * decrypting brings the checked bytes back, and that a file not starting with ftyp is not touched.
 */
package net.daum.android.tvpot.common.jumbler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class QTFFJumblerTest {

    /**
     * The size counts the eight header bytes, so size must be at least 8; atom("ftyp", 32, 7)
     * gives 32 bytes with 24 bytes of 7 as its body.
     */
    private static byte[] atom(String tag, int size, int fill) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(size);
        // writeBytes keeps only the low byte of each char, so the tag must be plain ASCII of four
        // characters.
        d.writeBytes(tag);
        byte[] body = new byte[size - 8];
        Arrays.fill(body, (byte) fill);
        d.write(body);
        return b.toByteArray();
    }

    /** A downloaded video keeps a free atom of the vid's key size right after ftyp. */
    private static byte[] video(String vid) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(atom("ftyp", 32, 7));
        // The free atom's size is the vid's key; for vid "ab" the key is 1027, so the mdat atom
        // would start at offset 32 + 1027 = 1059.
        b.write(atom("free", QTFFJumbler.getVidHashKey(vid), 0));
        b.write(atom("mdat", 4000, 9));
        return b.toByteArray();
    }

    @Test
    public void encryptHidesTheHeaderAndDecryptRestoresIt() throws Exception {
        String vid = "v1234abcd";
        byte[] original = video(vid);
        File f = File.createTempFile("clip", ".mp4");
        Files.write(f.toPath(), original);

        QTFFJumbler.vEncrypt(f, vid);
        byte[] scrambled = Files.readAllBytes(f.toPath());
        // The file is scrambled in place and its length does not change.
        assertEquals(original.length, scrambled.length);
        // Bytes 4 to 7 hold the first atom's tag, which no longer reads "ftyp".
        assertNotEquals("ftyp", new String(scrambled, 4, 4, "US-ASCII"));

        QTFFJumbler.vDecrypt(f, vid);
        byte[] restored = Files.readAllBytes(f.toPath());
        int key = QTFFJumbler.getVidHashKey(vid);
        // The first 40 bytes cover the whole ftyp atom and the free atom's eight-byte header.
        assertArrayEquals(Arrays.copyOf(original, 40), Arrays.copyOf(restored, 40));
        // Offset 36 is the free atom's tag: ftyp ends at 32 and the free size takes bytes 32 to
        // 35.
        assertEquals("free", new String(restored, 36, 4, "US-ASCII"));
        // Compares from where the free atom ends, at 32 + key, through the whole mdat atom.
        assertArrayEquals(Arrays.copyOfRange(original, 32 + key, original.length),
                Arrays.copyOfRange(restored, 32 + key, restored.length));
    }

    @Test
    public void fileThatDoesNotStartWithFtypIsLeftAlone() throws Exception {
        // The file starts with an mdat atom, not ftyp.
        byte[] original = atom("mdat", 2000, 3);
        File f = File.createTempFile("clip", ".mp4");
        Files.write(f.toPath(), original);
        QTFFJumbler.vEncrypt(f, "abc");
        assertArrayEquals(original, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void keyDependsOnlyOnTheVid() {
        // Pins the key for a fixed vid, so a change in the hash shows up here and not only as a
        // mismatch in the tests above.
        assertEquals(1027, QTFFJumbler.getVidHashKey("ab"));
        assertEquals(1024, QTFFJumbler.getVidHashKey(""));
    }
}
