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
        Object temp = null;
        // An unknown key throws MissingResourceException out of this method.
        try {
            temp = getObject(name);
        } catch (CannotCreateResourceException exception) {
            System.out.println(exception.getMessage());
            return null;
        }
        // Matches exact class names, so a subclass of these types falls through to the
        // TranslatableObject cast. Any other type throws ClassCastException there.
        String name2 = temp.getClass().getName();
        // cast temp to the matching translatable type
        if(name2.equals("progress.message.resources.TranslatableString"))
            return ((TranslatableString)temp).getString();
        else if(name2.equals("progress.message.resources.TranslatableFormat"))
            return ((TranslatableFormat)temp).getString();

        // cast temp to TranslatableObject
        try{
        	return ((TranslatableObject)temp).getString();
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
        Object temp=null;
        try {
            temp = getObject(name);
        } catch (CannotCreateResourceException exception) {
            System.out.println(exception.getMessage());
            return null;
        }
        // Unlike getTranString, formats and choices are returned as their underlying objects, not
        // strings.
        String name2 = temp.getClass().getName();
        // cast temp to the matching translatable type
        if(name2.equals("progress.message.resources.TranslatableString"))
            return ((TranslatableString)temp).getString();
        else if(name2.equals("progress.message.resources.TranslatableFormat"))
            return ((TranslatableFormat)temp).getMessageFormat();
        else if(name2.equals("progress.message.resources.TranslatableChoice"))
            return ((TranslatableChoice)temp).getChoice();
        // cast temp to TranslatableObject
        try{
        	return ((TranslatableObject)temp).getObject();
        }catch(CannotCreateResourceException exception){
            System.out.println(exception.getMessage());
            return null;
	}
    }
}
