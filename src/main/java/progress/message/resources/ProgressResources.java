package progress.message.resources;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle whose entries are translatable resources
 * (TranslatableString, TranslatableFormat, TranslatableChoice or
 * TranslatableObject).
 */
public abstract class ProgressResources extends ListResourceBundle {
    double versionNumber = 1.0;
    

    //This method returns a String Object that is stored in ListResourceBundle.
    //If a CannotCreateResourceException occurs, its message is printed
    //and null is returned. Otherwise it checks what type of Object it is
    //by checking the class name, casts it and returns its String.
    public String getTranString(String name) {
        // get the object associated with the key
        Object resource = null;
        // An unknown key throws MissingResourceException out of this method.
        try {
            resource = getObject(name);
        } catch (CannotCreateResourceException exception) {
            System.out.println(exception.getMessage());
            return null;
        }
        // Matches exact class names, so a subclass of these types falls through to the
        // TranslatableObject cast. Any other type throws ClassCastException there.
        String className = resource.getClass().getName();
        // cast resource to the matching translatable type
        if(className.equals("progress.message.resources.TranslatableString"))
            return ((TranslatableString)resource).getString();
        else if(className.equals("progress.message.resources.TranslatableFormat"))
            return ((TranslatableFormat)resource).getString();

        // cast resource to TranslatableObject
        try{
        	return ((TranslatableObject)resource).getString();
        }catch(CannotCreateResourceException exception){
            System.out.println(exception.getMessage());
            return null;
	}
    }
    //This method returns an Object that is stored in ListResourceBundle.
    //If a CannotCreateResourceException occurs, its message is printed
    //and null is returned. Otherwise it checks what type of Object it is
    //by checking the class name, casts it and returns the resource it holds.
    public Object getTranObject(String name) {
        // get the object associated with the key
        Object resource=null;
        try {
            resource = getObject(name);
        } catch (CannotCreateResourceException exception) {
            System.out.println(exception.getMessage());
            return null;
        }
        // Unlike getTranString, formats and choices are returned as their underlying objects, not
        // strings.
        String className = resource.getClass().getName();
        // cast resource to the matching translatable type
        if(className.equals("progress.message.resources.TranslatableString"))
            return ((TranslatableString)resource).getString();
        else if(className.equals("progress.message.resources.TranslatableFormat"))
            return ((TranslatableFormat)resource).getMessageFormat();
        else if(className.equals("progress.message.resources.TranslatableChoice"))
            return ((TranslatableChoice)resource).getChoice();
        // cast resource to TranslatableObject
        try{
        	return ((TranslatableObject)resource).getObject();
        }catch(CannotCreateResourceException exception){
            System.out.println(exception.getMessage());
            return null;
	}
    }
}
