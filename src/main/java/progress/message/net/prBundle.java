/*
 * Supplies the net component's message table through getContents, which returns a static array of
 * key and TranslatableString pairs that prAccessor reads by key.
 */
package progress.message.net;

import java.util.Locale;

import progress.message.resources.ProgressResources;
import progress.message.resources.TranslatableString;

/** 
 * Bundle of resources for use with the net component.
*/ 
public class prBundle extends ProgressResources {
    double versionNumber=1.0;

    Locale theLocale = null;

    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each entry pairs a lookup key with its default text and the class that uses it. The texts
     * for STR006 to STR008 end in ": " because callers append the offending value. The
     * SocketConnectTimeout entry is filled by prMessageFormat, with the host as {0} and the
     * timeout in milliseconds as {1}.
     */
    static final Object[][] contents = {

//ACTUAL TRANSLATIONS BEGIN HERE.

	{"STR006", 
	new TranslatableString("Invalid socket type: ", 
	"ProgressSocketFactory", 41.0, 
	"", true)}, 
	{"STR007", 
	new TranslatableString("Invalid socketType: ", 
	"ProgressSocketFactory", 39.0, 
	"", true)}, 
	{"STR008", 
	new TranslatableString("Caught Throwable: ", 
	"ProgressSocketFactory", 36.0, 
	"", true)}, 
	{"NoInfo", 
	new TranslatableString("No Additional Information", 
	"ProgressServerSocket", 30.0, 
	"", true)}, 
	{"CertLoadFailure", 
	new TranslatableString("Failed to load the server private key and/or certificate chain", 
	"SonicHTTPSServer", 65.0, 
	"", true)}, 
	{"CipherSuiteConfig", 
	new TranslatableString("Failed to configure cipher suite(s) ", 
	"SonicHTTPSServer", 40.0, 
	"", true)}, 
	{"CACertLoadFailure", 
	new TranslatableString("Failed to load trusted CA certificate(s)", 
	"SonicHTTPSServer", 50.0, 
	"", true)}, 
	{"SocketConnectTimeout", 
	new TranslatableString("Socket Connect Timeout expired; host= {0}, timeout= {1}", 
	"SocketConnectHelper", 50.0, 
	"", true)}
   
        
   }; // end of array
   
}
