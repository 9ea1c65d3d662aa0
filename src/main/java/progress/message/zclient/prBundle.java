package progress.message.zclient;

import java.util.Locale;

import progress.message.resources.ProgressResources;
import progress.message.resources.TranslatableString;

/**
 * Bundle of resources for use with the zclient component.
 */
public class prBundle extends ProgressResources {
    double versionNumber = 1.0;

    Locale theLocale = null;

    public Object[][] getContents() {
        return contents;
    }

    /**
     * STR170 to STR173 are the subject syntax errors of SubjectTable. In STR188 {0} is the user
     * name and {1} the log operation; in STR189 {0} is the cause.
     */
    static final Object[][] contents = {
	{"STR170",
	new TranslatableString("Invalid subject syntax: '*' must stand alone between the dots",
	"SubjectTable", 70.0,
	"", true)},
	{"STR171",
	new TranslatableString("Invalid subject syntax: '#' must stand alone between the dots",
	"SubjectTable", 70.0,
	"", true)},
	{"STR172",
	new TranslatableString("Invalid subject syntax: only one '#' is allowed",
	"SubjectTable", 60.0,
	"", true)},
	{"STR173",
	new TranslatableString("Invalid subject syntax: '#' must be the first or the last level",
	"SubjectTable", 70.0,
	"", true)},
	{"STR174",
	new TranslatableString("SubjectTable.elements() is not supported",
	"SubjectTable", 50.0,
	"", true)},
	{"STR188",
	new TranslatableString("ProgressPasswordUser name={0}, logOperation={1}",
	"ProgressPasswordUser", 60.0,
	"", true)},
	{"STR189",
	new TranslatableString("Unable to compute the SHA hash: {0}",
	"ProgressPasswordUser", 60.0,
	"", true)}
   };
}
