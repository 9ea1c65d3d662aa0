package progress.message.resources;

import java.awt.Checkbox;
import java.lang.reflect.Constructor;

/**
 * This class is used to handle resource strings that are created from
 * the intialization of objects.
 */
public class TranslatableObject {

    /**
     * If theObject is set, it is returned as is. Otherwise theClassName and theInitializers
     * describe an object that is rebuilt on every getObject call.
     */
    Object theObject = null;
    String theClassName = null;
    Object[] theInitializers = null;
    String description = null;
    double maxLength;
    boolean translatable;
    String[] theInitializerClasses = null;
    /**
     * Set only by the six-argument constructor or setTranslatable; the other constructors set the
     * single translatable flag instead.
     */
    boolean[] translatables = null;


    public TranslatableObject(Object newObject, String newDescription, double newMaxLength, boolean newTranslate) {
        theObject = newObject;
        description = newDescription;
        maxLength = newMaxLength;
        translatable = newTranslate;
    }


    /**
     * TranslatableObject(String, Object[], String, double, boolean)
     * The TranslatableObject is a Resource of an Object whose constructor
     * is chosen from the runtime classes of the initializers.
     */
    public TranslatableObject(String className, Object[] initializers, String newDescription, double newMaxLength, boolean newTranslate) {
        // new String throws NullPointerException for a null class name or description.
        theClassName = new String(className);
        theInitializers = initializers;
        description = new String(newDescription);
        maxLength = newMaxLength;
        translatable = newTranslate;
    }


    /**
     * TranslatableObject(String, Object[], String[], String, double, boolean[])
     * The TranslatableObject is assumed to be a Resource of an Object with a specified
     * constructor when the object has a primitive type in its intialization.
     */
    public TranslatableObject(String className, Object[] initializers, String[] initializerClasses, String newDescription, double newMaxLength, boolean[] newTranslatables) {
        theClassName = new String(className);
        theInitializers = initializers;
        // Each entry is a fully qualified class name or an upper-case primitive name such as
        // "INT", resolved by getObject. Entries line up by position with the initializers.
        theInitializerClasses = initializerClasses;
        description = new String(newDescription);
        maxLength = newMaxLength;
        translatables = newTranslatables;
    }


    /**
     * getObject(void)
     * The method returns a valid Object form the class described in <code>className</code>. If the class,
     * a valid constructor or the instance cannot be obtained, the method throws a CannotCreateResourceException.
     */
    public Object getObject()
        throws CannotCreateResourceException {

        Constructor theConstructor = null;
        Object newObject = null;
        Class theClass = null;


        Class[] parameterTypes = null;

        // if the object was an Object...
        if( theObject != null )
            return theObject;

        // try to get this class
        try {
            // Nothing is cached, so each call loads the class and builds a new instance.
            theClass = Class.forName(theClassName);
        } catch(ClassNotFoundException exception) {
            throw new CannotCreateResourceException(theClassName + ": Invalid class name for Resource");
        }

        // find the constructor parameter types
        if( theInitializerClasses != null && theInitializerClasses.length > 0 ) {
            // follow through with the class names
            parameterTypes = new Class[theInitializerClasses.length];
            for( int i = 0; i < theInitializerClasses.length; i++ ) {
                try {
                    // Class.forName is tried first; the upper-case primitive names are matched
                    // only when it fails. Example: "INT" maps to int.class, while "int" matches
                    // neither and is rejected.
                    parameterTypes[i] = Class.forName(theInitializerClasses[i]);
                } catch(ClassNotFoundException exception) {
                    // These parameter types must be different since they are primitive
                    if( theInitializerClasses[i].equals("BOOLEAN") )
                        parameterTypes[i] = Boolean.TYPE;
                    else if( theInitializerClasses[i].equals("INT") )
                        parameterTypes[i] = Integer.TYPE;
                    else if( theInitializerClasses[i].equals("SHORT") )
                        parameterTypes[i] = Short.TYPE;
                    else if( theInitializerClasses[i].equals("LONG") )
                        parameterTypes[i] = Long.TYPE;
                    else if( theInitializerClasses[i].equals("FLOAT") )
                        parameterTypes[i] = Float.TYPE;
                    else if( theInitializerClasses[i].equals("DOUBLE") )
                        parameterTypes[i] = Double.TYPE;
                    else if( theInitializerClasses[i].equals("CHAR") )
                        parameterTypes[i] = Character.TYPE;
                    else if( theInitializerClasses[i].equals("BYTE") )
                        parameterTypes[i] = Byte.TYPE;
                    else if( theInitializerClasses[i].equals("VOID") )
                        parameterTypes[i] = Void.TYPE;
                    else
                        // we will not know if the class was a primitive data type or the class was invalid
                        throw new CannotCreateResourceException(theInitializerClasses[i] + ": Invalid class name for Resource initializer");
                }
            }
        } else {
            // create a list of classes instead from the Resource initializers
            if( theInitializers != null && theInitializers.length > 0 ) {
                // Types come from the runtime classes, so an Integer initializer looks for a
                // constructor taking Integer, not int. Primitive parameters need the explicit
                // class list. A null initializer throws NullPointerException here.
                parameterTypes = new Class[theInitializers.length];
                for( int i = 0; i < theInitializers.length; i++ )
                    parameterTypes[i] = theInitializers[i].getClass();
            }
        }

        // Now we will try to get the constructor
        theConstructor = getObjectConstructor(theClass, parameterTypes);

        // and build the object we need
        try {
            // Null initializers invoke the no-argument constructor. Any failure, including an
            // exception thrown by the constructor, surfaces only as CannotCreateResourceException
            // naming the class.
            if( theConstructor != null )
                newObject = theConstructor.newInstance(theInitializers);
            else
                newObject = theClass.newInstance();
        } catch(Exception exception) {
            throw new CannotCreateResourceException(theClassName + ": Couldn't create instance of this resource");
        }

        return newObject;
    }


    /**
     * getObjectConstructor(Class, Class[])
     * Returns the public constructor of the class that takes the given
     * parameter types.
     */
    Constructor getObjectConstructor(Class theClass, Class[] parameterClasses)
        throws CannotCreateResourceException {

        Constructor theConstructor = null;

        try {
            // Only public constructors are found, and parameter types must match exactly, with no
            // boxing or widening. A null array selects the no-argument constructor.
            theConstructor = theClass.getConstructor(parameterClasses);
        } catch(NoSuchMethodException exception) {
            throw new CannotCreateResourceException(theClassName + ": Valid constructor could not be found for this class and its initializers");
        }

        return theConstructor;
    }

    public String getString()
    	throws CannotCreateResourceException {
    	
        // Uses theObject if set; otherwise a freshly built instance on every call.
        Object thisObject;
        // see whether we got an object that is good or one raw object
        if( theObject == null)
            thisObject = getObject(); // If the object is not created it will create it
        else
            thisObject = theObject; // else we will use the one it is given

        // A Checkbox resource yields its label; any other object yields its toString.
        if("java.awt.Checkbox".equals(theClassName))
            return ((Checkbox)thisObject).getLabel();
	 else
            return thisObject.toString();
    }
    /**
     * getDescription(void)
     * The method returns a description for this string to be used as a reference.
     */
    public String getDescription() {
        return description;
    }

    /**
     * getMaxLength(void)
     * The method returns the maximum length of this string
     * when displayed.
     */
    public double getMaxLength() {
        // Stored for reference only; nothing here enforces it.
        return maxLength;
    }


    /**
     * getTranslatable(void);
     * The method returns a boolean array detailing which values
     * are translatable.
     */
    public boolean[] getTranslatable() {
        // Returns the internal array, so changes made by the caller affect this object.
        return translatables;
    }


    /**
     * setObject(String, Object[])
     * The method will set the class name and initializers used to
     * create the Object. This is useful when the resource
     * has already been found but the Resource needs to be updated.
     */
    public void setObject(String className, Object[] initializers)
        throws ClassNotFoundException {
        // Takes effect on the next getObject, but only when theObject is null.
        // theInitializerClasses is kept, so it must still match the new initializers.
        theClassName = className;
        theInitializers = initializers;
    }


    /**
     * setDescription(String)
     * The method updates the description value to better help people
     * make a reference to this string.
     */
    public void setDescription(String newDescription) {
        description = newDescription;
    }


    /**
     * setMaxLength(double)
     * The method updates the maxLength value to dictate the maximum
     * length when this string is displayed.
     */
    public void setMaxLength(double newMaxLength) {
        maxLength = newMaxLength;
    }


    /**
     * setTranslatable(boolean[])
     * Sets the object's translatable status so that it can be quickly
     * queried for this information.
     */
    public void setTranslatable(boolean[] newTranslatables) {
        // A new array is allocated when none exists or the length differs, so every value is
        // copied.
        if( translatables == null || translatables.length != newTranslatables.length )
            translatables = new boolean[newTranslatables.length];

        for( int i = 0; i < translatables.length; i++ )
            translatables[i] = newTranslatables[i];
    }
}
