package com.galtenex.msp;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds everything needed to register a user. Equality treats service class types as a set,
 * ignoring order and duplicates.
 */
public class MspRegistrationParameters {

  private final String user_id;
  private final String device_id;
  private final URL asp_server_url;
  private final String package_name;
  private final byte[] signature_hash;
  private final byte[] signature;
  /**
   * The algorithm name passed to MessageDigest.getInstance; SHA-1 yields a 20-byte signature_hash.
   */
  protected static final String SIGNATURE_HASH_ALGORITHM = "SHA1";
  /**
   * Kept as the same array passed in, and getServiceClassTypes returns that array.
   */
  private final String[] service_class_types;

  /**
   * Instantiate a MspRegistrationParameters that contains all the elements necessary
   * to register the user.
   * 
   * @param user_id the user identity;
   * @param device_id the device identity;
   * @param asp_server_url the ASP URL;
   * @param package_name the application package name;
   * @param signature the application signature;
   * @param service_class_types a set of service class types.
   * @see MspRegistrationParameters#MspRegistrationParameters(String, String, String...)
   */
	public MspRegistrationParameters(final String user_id, final String device_id, final URL asp_server_url, final String package_name, final byte[] signature,
			final String... service_class_types) {
	  	this.user_id = user_id;
		this.device_id = device_id;
		this.asp_server_url = asp_server_url;
		this.package_name = package_name;
		this.signature = signature;
		this.service_class_types = service_class_types;
		// The hash is computed once, here; a null signature leaves signature_hash null.
		if (this.signature == null)
		  this.signature_hash = null;
		else
			try {
			  MessageDigest md = MessageDigest.getInstance(SIGNATURE_HASH_ALGORITHM);
			  this.signature_hash = md.digest(signature);
      } catch (final NoSuchAlgorithmException e) {
          // Rethrown unchecked so the constructors declare no checked exception.
          throw new RuntimeException("JVM cannot be used. Algorithm not found: "+SIGNATURE_HASH_ALGORITHM, e);
      }
	}

  /**
   * Instantiate a MspRegistrationParameters that does not contain an application
   * package name or signature.
   * 
   * @param user_id the user identity;
   * @param device_id the device identity;
   * @param service_class_types a set of service class types.
   * @see MspRegistrationParameters#MspRegistrationParameters(String, String, URL, String, byte[], String...)
   */
  public MspRegistrationParameters(final String user_id, final String device_id, final String... service_class_types) {
    // URL, package name and signature are all null, so signature_hash is null too.
    this(user_id, device_id, null, null, null, service_class_types);
  }

  /**
   * The other object's user and device identifiers must be non-null. URL, package name and
   * signature match when both are null or both are equal. Service class types compare as sets.
   */
  public boolean equals(final MspRegistrationParameters parameters) {
    return (parameters != null)
        && parameters.user_id.equals(user_id)
        && parameters.device_id.equals(device_id)
        && (((parameters.asp_server_url==null)&&(asp_server_url==null)) || ((parameters.asp_server_url!=null)&&parameters.asp_server_url.equals(asp_server_url)))
        && (((parameters.package_name==null)&&(package_name==null)) || ((parameters.package_name!=null)&&parameters.package_name.equals(package_name)))		
        && (((parameters.signature==null)&&(signature==null)) || ((parameters.signature!=null)&&Arrays.equals(parameters.signature, signature)))
        && sameContent(parameters.service_class_types, service_class_types);
  }
  
  /**
   * Returns false for null and for any other type, since instanceof fails on both.
   */
  @Override
  public boolean equals(Object parameters) {
    return (parameters instanceof MspRegistrationParameters)
            && equals((MspRegistrationParameters) parameters);
  }

  /**
   * Consistent with equals: service class types contribute as a set, ignoring order and duplicates.
   */
  @Override
  public int hashCode() {
    int result = (user_id == null) ? 0 : user_id.hashCode();
    result = 31 * result + ((device_id == null) ? 0 : device_id.hashCode());
    result = 31 * result + ((package_name == null) ? 0 : package_name.hashCode());
    result = 31 * result + Arrays.hashCode(signature);
    if (service_class_types != null)
      result = 31 * result + new HashSet<String>(Arrays.asList(service_class_types)).hashCode();
    return result;
  }

  public URL getAspServerUrl() {
    return asp_server_url;
  }

  /**
   * Get the device identifier.
   * 
   * @return device identifier
   */
  public String getDeviceIdentifier() {
    return device_id;
  }

  public String getPackageName() {
		return package_name;
	}
  
  /**
   * Service class types is the list of service classes that the user wants to
   * register.
   * 
   * @return the service class types.
   */
  public String[] getServiceClassTypes() {
    return service_class_types;
  }

  /**
   * Get the signature as given at construction.
   * 
   * @return the signature for this application.
   */
  public byte[] getSignature() {
    return signature;
  }

  /**
   * Get the hash computed from the signature.
   * 
   * @return the signature hashed by the algorithm specified in this file (NULL if signature is null).
   */
  public byte[] getSignatureHash() {
    return signature_hash;
  }

  /**
   * Get a String that represents the hex signature.
   * 
   * @return a hexadecimal string that represents the signature (NULL if signature is null).
   */
  public String getSignatureHex() {
    return getHex(signature);
  }

  /**
   * Get the user identifier.
   * 
   * @return user identifier
   */
  public String getUserIdentifier() {
    return user_id;
  }

  /**
   * Get a String that represents the given signature.
   * 
   * @return a hexadecimal string that represents the signature.
   */
  public static String getHex(final byte[] signature) {
    if (signature == null)
      return null;
    final StringBuilder builder = new StringBuilder();
    // A byte is -128..127, so adding 0x0800 gives 0x780..0x87F, always three hex digits; dropping
    // the first leaves two lowercase digits. For example, -1 gives 7ff and becomes ff, and 10
    // gives 80a and becomes 0a.
    for (final byte signatureByte : signature)
      builder.append(Integer.toHexString(signatureByte + 0x0800).substring(1));
    return builder.toString();
  }

  /**
   * Both null is true and one null is false. Otherwise it is true only if every entry of each list
   * is in the other, so {"x","x","y"} matches {"y","x"}, and two empty arrays match.
   */
  private static boolean sameContent(final String[] aList, final String[] bList) {
    boolean result = false;

    if (aList == null) {
      if (bList == null)
        result = true;
    } else if (bList != null) {
      result = true;
      final Set<String> a = new HashSet<String>();
      final Set<String> b = new HashSet<String>();
      for (final String aString : aList)
        a.add(aString);
      for (final String bString : bList) {
        result = a.contains(bString);
        if (result == false)
          break;
        else
          b.add(bString);
      }
      if (result) {
        for (final String bString : aList) {
          result = b.contains(bString);
          if (result == false)
            break;
        }
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return "user="+this.user_id
          +" device="+this.device_id
          +" asp url="+this.asp_server_url
          +" PKG="+this.package_name
          +" SIGN="+getSignatureHex()
          + " SCT=" + Arrays.toString(this.service_class_types);
  }

  /**
   * Requires non-null service_class_types and non-null entries to remove. Every copy of a matching
   * type is dropped, and names that match nothing are ignored. The other fields carry over, and
   * the hash is recomputed from the same signature.
   */
  MspRegistrationParameters unregister(String... serviceClassTypesToBeRemoved) {
    final MspRegistrationParameters registrationParameters;
    final ArrayList<String> newSCTs = new ArrayList<String>();
    for (String elem: this.service_class_types) {
      boolean removed = false;
      for (String toRemove: serviceClassTypesToBeRemoved) {
        if (toRemove.equals(elem)) {
          removed = true;
          break;
        }
      }
      if (!removed)
        newSCTs.add(elem);
    }
    // An unchanged count means nothing matched, so the same instance is returned instead of a
    // copy.
    if (newSCTs.size() == this.service_class_types.length)
      registrationParameters = this;
    else {
      final String[] sct = newSCTs.toArray(new String[newSCTs.size()]);
      registrationParameters = new MspRegistrationParameters(user_id, device_id, asp_server_url, package_name, signature, sct);
    }
    return registrationParameters;
  }

}
