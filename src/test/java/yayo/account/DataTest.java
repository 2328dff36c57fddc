/*
 * Tests YayoGameMidlet's static data calls. Game files are written and read by name, and assets
 * are read whole. The open, length, read and close calls share a table of handles, in which
 * "pieces.dat" reads as its numbered pieces joined in order. getSign and getPublicKey take their
 * answer from the certificate of an installed yayo.plxm package. Each of these lookups gives null
 * or 0 when the file, asset or package is missing.
 */
package yayo.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

@RunWith(RobolectricTestRunner.class)
public class DataTest extends GameHarness {
	/**
	 * The asset 1pieces.dat holds exactly these 15 bytes, and they also make up the end of
	 * pieces.dat.
	 */
	static final byte[] LAST_PIECE = "the last piece\n".getBytes();

	@Test
	public void aWrittenGameFileReadsBackAndAMissingOneReadsAsNull() {
		launch();
		YayoGameMidlet.yayoWriteFILE_java("first".getBytes(), "save.dat");
		// The second write replaces the first instead of appending to it.
		YayoGameMidlet.yayoWriteFILE_java("second".getBytes(), "save.dat");
		assertArrayEquals("second".getBytes(), YayoGameMidlet.yayoReadFILE_java("save.dat"));
		assertNull(YayoGameMidlet.yayoReadFILE_java("missing.dat"));
	}

	@Test
	public void anAssetReadsWholeAndAMissingOneAsNull() {
		launch();
		assertArrayEquals(LAST_PIECE, YayoGameMidlet.yayoReadRES_java("1pieces.dat"));
		assertNull(YayoGameMidlet.yayoReadRES_java("missing.dat"));
	}

	@Test
	public void numberedPiecesGiveTheirSummedLengthAndReadBackInOrder() throws Exception {
		launch();
		int handle = YayoGameMidlet.yayoOpen_java("pieces.dat");
		int length = YayoGameMidlet.yayoGetDataLen_java(handle);
		// The length is the sum of the pieces: 1000000 pattern bytes plus 15 bytes gives 1000015.
		assertEquals(1000000 + LAST_PIECE.length, length);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// i % 251 gives the bytes 0 to 250, repeating.
		for (int i = 0; i < 1000000; i++) expected.write(i % 251);
		expected.write(LAST_PIECE);
		assertArrayEquals(expected.toByteArray(), YayoGameMidlet.yayoReadData_java(handle, 0, length));
		// A read of zero bytes gives null, not an empty array.
		assertNull(YayoGameMidlet.yayoReadData_java(handle, 0, 0));
		YayoGameMidlet.yayoCloseData_java(handle);
		// A handle opened on a missing file reports a length of 0.
		assertEquals(0, YayoGameMidlet.yayoGetDataLen_java(YayoGameMidlet.yayoOpen_java("missing.dat")));
	}

	@Test
	public void theFileTableHandsOutHandlesFrom1And0OnceFull() {
		launch();
		// None of these handles is closed, so the table fills after nine opens and the tenth open
		// gives 0.
		for (int handle = 1; handle <= 9; handle++) {
			assertEquals(handle, YayoGameMidlet.yayoOpen_java("file" + handle));
		}
		assertEquals(0, YayoGameMidlet.yayoOpen_java("one too many"));
	}

	@Test
	// getPublicKey cuts the "modulus: " line out of the key's description: Conscrypt's keys print
	// none, the JDK's do
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void theSignatureIsThatOfAnInstalledPlxmPackageAndNullWithoutIt() throws Exception {
		YayoGameMidlet game = launch();
		// With no yayo.plxm package installed, getSign finds nothing and returns null.
		assertNull(YayoGameMidlet.getSign(game));
		byte[] certificate = getClass().getResourceAsStream("/plxm.cer").readAllBytes();
		PackageInfo plxm = new PackageInfo();
		plxm.packageName = "yayo.plxm";
		plxm.signatures = new Signature[] {new Signature(certificate)};
		shadowOf(game.getPackageManager()).installPackage(plxm);
		assertArrayEquals(certificate, YayoGameMidlet.getSign(game));
		RSAPublicKey key = (RSAPublicKey) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey();
		// getPublicKey gives the RSA modulus as a decimal string.
		assertEquals(key.getModulus().toString(), YayoGameMidlet.getPublicKey(certificate));
	}
}
