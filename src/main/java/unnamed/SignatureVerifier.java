/*
 * Reports whether an installed package's signing certificate matches one fixed digest, hashing the
 * signature bytes with HashUtils.digestHex and comparing the hex text. Any lookup failure, such as
 * a package that is not installed, yields false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatureVerifier {
	private static Signature[] signatures = null;

	public static boolean hasValidSignature(Context c, String pkgName) {
		boolean bret = false;
		try {
			PackageInfo info = c.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			if (info != null && info.signatures != null) {
				for (int i = 0; i < info.signatures.length; i++) {
					// compare the digest of the first signature with the expected one
					String hex = HashUtils.digestHex(info.signatures[0].toByteArray());
					if (hex.equals("91374332ad329d3e29a1abae668f4698a70ed16a19983023fedbb1bbb8124cc47cd71f0395eca42cd05b2dca26994b5c6b2937d850acc55374183fdc5117d0deda0fe1b831ad3dc8a07462613c653d39bda90f2ed2379c8c7336551e0f681561224938fa0d4ee473fdf621db2c72dc4754686d659df585aa60c0a285c2dad21b")) {
						// A match returns true at once; every other path ends with false.
						return true;
					}
				}
			}
		} catch (Exception ignore) {
		}
		return bret;
	}
}
