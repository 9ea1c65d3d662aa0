package progress.message.security.cert;

import java.util.StringTokenizer;

/**
 * Holds the seven supported DN elements as separate fields. Any element not set stays null and is
 * left out of toString.
 */
public class X500Name {

  private String country = null;
  private String state = null;
  private String locality = null;
  private String organization = null;
  private String organizationUnit = null;
  private String commonName = null;
  private String emailAddress = null;

  // Relative Distinguished Name element identification
  public static final int CN = 1;
  public static final int OU = 2;
  public static final int O = 3;
  public static final int L = 4;
  public static final int S = 5;
  public static final int C = 6;
  public static final int E = 7;

  /**
   * X500Name constructor based on Distinguished Name provided by the DN String.
   * DN String should follow the format as shown below: "CN=<common name>,
   * OU=<organization unit>, O=<organization name>, L=<locality name>,
   * C=<Country Code>" -<`DN`> ::= <`RDN`> | <`RDN`>","<`DN`> -<`RDN`> ::=
   * "CN=" <`STRING`> | "OU=" <`STRING`> | "O=" <`STRING`> | "L=" <`STRING`> |
   * "S=" <`STRING`> | "C=" <`STRING`> | "E=" <`STRING`>. Note: both "S" and
   * "ST" are accepted for the state, both "E" and "Email" for the e-mail
   * address. Elements without "=" or with an unknown identifier are ignored.
   * 
   * @param dn
   * 
   * @throws ECertificateException
   */
  public X500Name(String dn) throws ECertificateException
  {

    // Parse a simple DN string
    try
    {
      // Only "," separates elements, so a value that contains a comma is cut at it. A null dn
      // fails here and is reported as ECertificateException by the catch below. StringTokenizer
      // skips the empty tokens produced by ",,".
      StringTokenizer tok = new StringTokenizer (dn, ",");
      while (tok.hasMoreElements ())
      {
        // Split attribute
        String rdn = tok.nextToken ();
        // Split into OID, value pair
        int index;
        // An element with no "=" is dropped without failing the whole name.
        if ((index = rdn.indexOf ("=")) == -1)
        {
          continue;
        }
        // The split is at the first "=", so a value may itself contain "=". Trimming lets "CN = a"
        // parse like "CN=a".
        String oid = rdn.substring (0, index).trim ();
        String value = rdn.substring (index + 1).trim ();
        // Identifiers match without regard to case. A repeated identifier overwrites the earlier
        // value, so "OU=a,OU=b" keeps "b".
        if (oid.equalsIgnoreCase ("CN"))
        {
          setRDN (CN, value);
        }
        else if (oid.equalsIgnoreCase ("OU"))
        {
          setRDN (OU, value);
        }
        else if (oid.equalsIgnoreCase ("O"))
        {
          setRDN (O, value);
        }
        else if (oid.equalsIgnoreCase ("L"))
        {
          setRDN (L, value);
        }
        else if (oid.equalsIgnoreCase ("S") || oid.equalsIgnoreCase ("ST"))
        {
          setRDN (S, value);
        }
        else if (oid.equalsIgnoreCase ("C"))
        {
          setRDN (C, value);
        }
        else if (oid.equalsIgnoreCase ("E") || oid.equalsIgnoreCase ("Email"))
        {
          setRDN (E, value);
        }
      }
    }
    catch (Exception e)
    {
      // Any parsing failure is wrapped with the STR141 text, which ends in ": " so the cause's
      // message reads as its tail.
      String msg = prAccessor.getString (prAccessor.getString ("STR141"));
      ECertificateException ce = new ECertificateException (msg
          + e.getMessage ());
      ce.fillInStackTrace ();
      throw ce;
    }
  }

  /**
   * Sets the value for the Relative Distinguished Name element provided.
   * 
   * @param oid
   *          Relative Distinguished Name element identifier. See class members
   *          for the definition.
   * @param rdnVal
   *          Corresponding value for the argument oid.
   * 
   * @exception ECertificateException
   *              Thrown if invalid oid is provided.
   */
  public void setRDN (int oid, String rdnVal) throws ECertificateException
  {
    // A null rdnVal is accepted and clears the element. Only the seven constants are valid;
    // anything else throws.
    switch (oid)
    {
    case CN:
      this.commonName = rdnVal;
      break;
    case OU:
      this.organizationUnit = rdnVal;
      break;
    case O:
      this.organization = rdnVal;
      break;
    case L:
      this.locality = rdnVal;
      break;
    case S:
      this.state = rdnVal;
      break;
    case C:
      this.country = rdnVal;
      break;
    case E:
      this.emailAddress = rdnVal;
      break;
    default:
      String msg = prAccessor.getString (prAccessor.getString ("STR142"));
      throw new ECertificateException (msg);
    }
  }

  /**
   * Gets the value from the Relative Distinguished Name element provided.
   * 
   * @param oid
   *          Relative Distinguished Name element identifier. See class members
   *          for the definition.
   * @return String Value corresponding to the RDN element.
   * 
   * @exception ECertificateException
   *              Thrown if invalid oid is provided.
   */
  public String getRDN (int oid) throws ECertificateException
  {
    // Returns null for an element that was never set.
    String rdn = null;
    switch (oid)
    {
    case CN:
      rdn = this.commonName;
      break;
    case OU:
      rdn = this.organizationUnit;
      break;
    case O:
      rdn = this.organization;
      break;
    case L:
      rdn = this.locality;
      break;
    case S:
      rdn = this.state;
      break;
    case C:
      rdn = this.country;
      break;
    case E:
      rdn = this.emailAddress;
      break;
    default:
      String msg = prAccessor.getString (prAccessor.getString ("STR142"));
      throw new ECertificateException (msg);
    }
    return (rdn);

  }

  /**
   * No space follows the comma in toString output.
   */
  private static String comma = ",";

  /**
   * Returns the string representation of the distinguished name, containing
   * only the elements that are set, or null if none is set.
   * 
   * @return String
   */
  @Override
  public String toString ()
  {
    // Elements are written in the fixed order CN, E, O, OU, L, S, C whatever the input order, and
    // the state always as "S=". For example, "C=US, ST=X, CN=a" becomes "CN=a,S=X,C=US". Returns
    // null, not "", when nothing is set.
    String ret = null;
    if (this.commonName != null)
    {
      // The first element written gets no leading comma, since ret is still null.
      ret = ret != null ? ret + comma : "";
      ret += "CN=" + this.commonName;
    }
    if (this.emailAddress != null)
    {
      ret = ret != null ? ret + comma : "";
      ret += "E=" + this.emailAddress;
    }
    if (this.organization != null)
    {
      ret = ret != null ? ret + comma : "";
      ret += "O=" + this.organization;
    }
    if (this.organizationUnit != null)
    {
      ret = ret != null ? ret + comma : "";
      ret += "OU=" + this.organizationUnit;
    }
    if (this.locality != null)
    {
      ret = ret != null ? ret + comma : "";
      ret += "L=" + this.locality;
    }
    if (this.state != null)
    {
      ret = ret != null ? ret + comma : "";
      ret += "S=" + this.state;
    }
    if (this.country != null)
    {
      ret = ret != null ? ret + comma : "";
      ret += "C=" + country;
    }
    return (ret);
  }
}
