/*
 * Holds the client's translatable strings for ProgressResources; prAccessor.getString loads this
 * class by name and looks keys up through it. getContents returns the static contents table. Each
 * row pairs a key such as QUEUE_NAME_TOO_LONG with a TranslatableString that names DestUtil as its
 * user, sets a maximum display length of 40 or 60, leaves the translator note empty and allows
 * translation. New messages are added as further key and TranslatableString rows in the same
 * shape.
 */
package progress.message.client;

import java.util.Locale;

import progress.message.resources.ProgressResources;
import progress.message.resources.TranslatableString;

/**
 * Bundle of resources for use with the client component.
 */
public class prBundle extends ProgressResources {
    /**
     * Version number of this bundle's contents, 1.0.
     */
    double versionNumber = 1.0;

    Locale theLocale = null;

    /**
     * Returns the shared static table itself, not a copy, so a caller that changes a row changes
     * it for every user of the bundle.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The destination name errors of DestUtil; {0} is the length limit it fills in.
     */
    static final Object[][] contents = {
	{"QUEUE_EMPTY",
	new TranslatableString("Queue name is empty", "DestUtil", 40.0, "", true)},
	{"QUEUE_NAME_TOO_LONG",
	new TranslatableString("Queue name is longer than {0} characters", "DestUtil", 60.0, "", true)},
	{"QUEUE_INVALID_CHARS",
	new TranslatableString("Queue name contains invalid characters", "DestUtil", 60.0, "", true)},
	{"TOPIC_EMPTY",
	new TranslatableString("Topic name is empty", "DestUtil", 40.0, "", true)},
	{"TOPIC_NAME_TOO_LONG",
	new TranslatableString("Topic name is longer than {0} characters", "DestUtil", 60.0, "", true)},
	{"TOPIC_INVALID_CHARS",
	new TranslatableString("Topic name contains invalid characters", "DestUtil", 60.0, "", true)},
	{"ROUTING_NAME_TOO_LONG",
	new TranslatableString("Routing name is longer than {0} characters", "DestUtil", 60.0, "", true)},
	{"ROUTING_NAME_INVALID_CHARS",
	new TranslatableString("Routing name contains invalid characters", "DestUtil", 60.0, "", true)},
	{"ROUTING_NAME_MULTI_HOP",
	new TranslatableString("Routing name names more than one hop", "DestUtil", 60.0, "", true)},
	{"TOPIC_INVALID_GROUP_ROUTING_COMBINATION",
	new TranslatableString("Topic group name contains a routing name", "DestUtil", 60.0, "", true)},
	{"TOPIC_GROUP_NAME_TOO_LONG",
	new TranslatableString("Topic group name is longer than {0} characters", "DestUtil", 60.0, "", true)},
	{"TOPIC_GROUP_INVALID_CHARS",
	new TranslatableString("Topic group name contains invalid characters", "DestUtil", 60.0, "", true)},
	{"TOPIC_INVALID_GROUP_NAME",
	new TranslatableString("Invalid topic group name", "DestUtil", 40.0, "", true)},
	{"URL_INVALID_SYNTAX",
	new TranslatableString("Invalid URL syntax, expected URL://<host>", "DestUtil", 60.0, "", true)},
	{"URL_INVALID_CHAR",
	new TranslatableString("URL host contains an invalid character", "DestUtil", 60.0, "", true)}
   };
}
