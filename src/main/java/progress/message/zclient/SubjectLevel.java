/*
 * Stores subscriptions in a tree keyed by dot-separated subject tokens and finds every stored
 * object that a subject matches. Each node holds an int key for its token, the token string, local
 * and global value vectors, a child vector sorted by key, and separate '*' and '#' children.
 * Insertion relies on findExactChild leaving a position in m_insertBefore that addSubLevel then
 * uses, so a find must come before an insert on the same node. Matching walks down with
 * matchChildren, calling prefixMatch on global values at every node reached and adding local
 * values only where the subject ends exactly; removal prunes emptied ancestors upward.
 */
package progress.message.zclient;

import java.io.Serializable;
import java.util.Vector;

/**
 * SubjectLevel is a single node in a n-ary tree structure. The tree built using SubjectLevels can efficiently handle
 * the multi-level '#' wildcard and the single-level '*' wildcard.
 * 
 * Normal children are kept in m_subLevels, sorted by their key. A '*' child is kept in m_singleChild and a '#' child
 * in m_multiChild. Nodes whose keys collide but whose identifiers differ are kept in the collision list of the node
 * that was first stored under that key.
 */
public class SubjectLevel implements Serializable {
    /**
     * Normal children in ascending m_key order, so findExactChild and matchChildren can
     * binary-search them; each key appears here at most once.
     */
    private Vector m_subLevels;
    /**
     * Position left by the last NORMAL findExactChild; -1 means no find is pending. insertByOrder
     * uses it and resets it, so it is only valid while m_subLevels does not change between the
     * find and the insert.
     */
    private int m_insertBefore = -1;

    /** The key used to put this SubjectLevel to parent.m_subLevels vector. */
    private int m_key;

    /** The token this node represents; it tells apart nodes whose keys collide. */
    private String m_keyRep;

    /** Normal pattern, exact local object matching are in m_localValues */
    private Vector m_localValues;

    /** Normal pattern, exact global object matching are in m_globalValues */
    private Vector m_globalValues; 

    /** refered by the '*' */
    private SubjectLevel m_singleChild;

    /** refered by '#'*/
    private SubjectLevel m_multiChild;

    /** Stores special status: normal, wildcard, or limit wildcard */
    private short m_special;

    /** The parent node */
    private SubjectLevel m_parent;

    /**
     * Used in SubjectLevel status field to indicate that this is a normal SubjectLevel which is not a wildcard specifier.
     **/
    public static final short NORMAL = 0;

    /** Used in SubjectLevel status field to indicate that this is a limit-wildcard SubjectLevel for a '*' marker. */
    public static final short LIMITWILD = 1;

    /** Used in SubjectLevel status field to indicate that this is a wildcard SubjectLevel for a '#' marker. */
    public static final short WILD = -1;

    /**
     * True on a node that holds others in m_collisions and on every node stored in such a list.
     */
    private boolean m_hasCollided;

    /**
     * Nodes whose key equals this node's key but whose identifier differs; null when there are
     * none.
     */
    private Vector m_collisions = null;

    /**
     * For a node stored in a collision list, the node that holds the list; left null on that
     * holder.
     */
    private SubjectLevel m_collisionHead = null;

    /**
     * Every field starts empty or NORMAL; the parent is only set later by addSubLevel.
     */
    public SubjectLevel(int key, String rep, boolean hasCollided) {
        m_subLevels = new Vector();
        m_key = key;
        m_keyRep = rep;
        m_localValues = new Vector();
        m_globalValues = new Vector();
        m_singleChild = null;
        m_multiChild = null;
        m_special = NORMAL;
        m_parent = null;
        m_hasCollided = hasCollided;
    }

    public SubjectLevel(int key, String rep) {
        this(key, rep, false);
    }

    /**
     * A null value gives an empty node; otherwise localEffect decides whether the value goes to
     * the local or the global vector.
     */
    public SubjectLevel(int key, String rep, ISubjectMatchObject value, boolean hasCollided) {
        this(key, rep, hasCollided);
        if (value != null)
            if (value.localEffect())
                m_localValues.addElement(value);
            else
                m_globalValues.addElement(value);
    }

    /**
     * The status given here decides where addSubLevel puts the node: WILD as the '#' child,
     * LIMITWILD as the '*' child.
     */
    public SubjectLevel(int key, String rep, short wildcard) {
        this(key, rep, false);
        m_special = wildcard;
    }

    public SubjectLevel(int key, String rep, ISubjectMatchObject value, short wildcard) {
        this(key, rep, value, false);
        m_special = wildcard;
    }

    /**
     * A value already present by equals is not added again, so repeated puts of one object keep a
     * single entry.
     */
    public final void addValue(ISubjectMatchObject value) {
        if (value.localEffect()) {
            if (!m_localValues.contains(value))
                m_localValues.addElement(value);
        } else {
            if (!m_globalValues.contains(value))
                m_globalValues.addElement(value);
        }
    }

    /**
     * Removes the first equal entry only; the node stays in the tree even when both vectors become
     * empty.
     */
    public final void removeValue(ISubjectMatchObject value) {
        if (value.localEffect())
            m_localValues.removeElement(value);
        else
            m_globalValues.removeElement(value);
    }

    /**
     * Returns the field itself, so SubjectTable appends to it and removes from it directly.
     */
    public final Vector getLocalValues() {
        return m_localValues;
    }

    public final Vector getGlobalValues() {
        return m_globalValues;
    }

    /**
     * A '#' or '*' child replaces any existing one of that kind; a normal child goes through
     * insertByOrder, which uses the position a prior findExactChild left, if any.
     */
    public final void addSubLevel(SubjectLevel subLevel) {
        subLevel.m_parent = this;

        switch (subLevel.m_special) {
        case WILD:
            m_multiChild = subLevel;
            break;

        case LIMITWILD:
            m_singleChild = subLevel;
            break;

        default:
            insertByOrder(subLevel);
            break;
        }
    }

    /**
     * Detaches this node, then prunes upward: a parent left with no children and no values removes
     * itself too, repeating until the root, whose m_parent is null. When this node holds a
     * collision list and the identifier is its own, its first collision is moved into its place
     * and nothing is detached.
     */
    public final void remove(String identifier) {
        if (this.hasCollided()) {
            if (removeCollidedNode (identifier))
                return;
        }

        if (m_parent == null)
            return;

        // Wildcard children are just unlinked; a normal node that has not collided leaves the
        // parent's sorted vector, while a node stored in a collision list is taken out of its
        // holder's list and the holder stays in the tree.
        if (m_parent.m_singleChild == this)
            m_parent.m_singleChild = null;
        else if (m_parent.m_multiChild == this)
            m_parent.m_multiChild = null;
        else if (!this.hasCollided() || m_collisionHead == this)
            m_parent.m_subLevels.removeElement(this);
        else
            m_collisionHead.removeCollidedNode (identifier);

        // An ancestor that now holds nothing is removed through its own identifier, which may
        // again promote a collision or climb further.
        if ((!m_parent.hasChildren()) && (m_parent.m_localValues.isEmpty()) && (m_parent.m_globalValues.isEmpty()))
            m_parent.remove(m_parent.getIdentifier());
        
        return;
    }
    
    /**
     * Returns true only when the removal was done inside the collision structure, telling remove
     * not to unlink this node as well.
     */
    private boolean removeCollidedNode(String identifier) {
        SubjectLevel obj = null;

        if (identifier.equals(this.getIdentifier())) {
            // With no collisions to promote, false lets remove unlink this node normally.
            if ((m_collisions != null) && (m_collisions.size() > 0)) {
                // the first collision takes the place of this node
                obj = (SubjectLevel)m_collisions.elementAt(0);
                m_collisions.removeElementAt(0);
                // The parent's vector keeps pointing at this object and m_key stays as is, since
                // every collision shares it; only the token, values, children and status move
                // over.
                m_keyRep = obj.m_keyRep;
                m_globalValues = obj.m_globalValues;
                m_localValues = obj.m_localValues;
                m_multiChild = obj.m_multiChild;
                m_singleChild = obj.m_singleChild;
                m_special = obj.m_special;
                m_subLevels = obj.m_subLevels;
                // the moved children hang from this node now
                for (int count = 0; count < m_subLevels.size(); count++)
                    ((SubjectLevel)m_subLevels.elementAt(count)).m_parent = this;
                if (m_singleChild != null) m_singleChild.m_parent = this;
                if (m_multiChild != null) m_multiChild.m_parent = this;
                // An emptied list is set to null and the flag cleared, so later removals take the
                // plain unlink path in remove.
                if (m_collisions.size() == 0) {
                    m_collisions = null;
                    m_hasCollided = false;
                }
                
                return true;
            }
        } else {
            // Runs on the holder for a node stored in its list: the entry with the given
            // identifier is dropped from the list.
            for (int count = 0; count < m_collisions.size(); count++) {
                obj = (SubjectLevel)m_collisions.elementAt(count);
                if (obj.getIdentifier().equals(identifier)) {
                    m_collisions.removeElementAt(count);
                    if (m_collisions.size() == 0) {
                        m_collisions = null;
                        this.m_hasCollided = false;
                    }
                    
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Example: with child keys 10, 20, 30 and a new key 25, findExactChild leaves m_insertBefore
     * at 2, so the child goes before 30; for key 40 it leaves 3, equal to the size, and the child
     * is appended.
     */
    private void insertByOrder(SubjectLevel subLevel) {
        if (m_insertBefore == -1) // we didn't do a find (previous to this insert)
            findExactChild(subLevel.m_key, subLevel.getIdentifier(), SubjectLevel.NORMAL);

        if (m_insertBefore < m_subLevels.size()) {
            SubjectLevel oldLevel = (SubjectLevel) m_subLevels.elementAt(m_insertBefore);
            // Equal keys mean either the same token, so the old node is replaced, or a collision,
            // so the old node stays in the vector and the new one joins its collision list.
            if (subLevel.m_key == oldLevel.m_key) {
                if (subLevel.getIdentifier().equals(oldLevel.getIdentifier())) {
                    // Replace the old with new
                    m_subLevels.removeElementAt(m_insertBefore);
                    m_subLevels.insertElementAt(subLevel, m_insertBefore);
                } else
                    oldLevel.addSubjectLevel(subLevel);
            } else
                m_subLevels.insertElementAt(subLevel, m_insertBefore);
        } else
            m_subLevels.addElement(subLevel);

        // Reset so the next insert recomputes its position, since the vector has just changed.
        m_insertBefore = -1;
    }

    /**
     * @param subject
     *            the subject to compare to this level
     * @param depth
     *            the level in the hierarchy that we are at (0 to subjectLevels)
     * @param results
     *            the Result object to store results in
     */
    public final void matchChildren(ISubject subject, int depth, SearchResults results) {
        // Each entry of the match vector is the key of one subject token; depth is the index of
        // the token this node's children must match.
        int[] scode = subject.getMatchVector();
        SubjectLevel s;
        boolean lastNodeInPath = true;

        // Runs before the depth check, so every global value at each node the walk reaches gets
        // prefixMatch, however much of the subject remains.
        preprocessObjects(subject, results);
        // All tokens consumed: local values here match exactly and the walk ends.
        if (depth == scode.length) {
            processNodeObjects(subject, results, true);
            return;
        }

        // A '#' child with no children ends the pattern, so it matches the one or more tokens
        // left; one with children hands off to matchWildParents to find where the '#' stops.
        if (m_multiChild != null) {
            if (!m_multiChild.hasChildren()) {
                // handles '#' as the last token
                m_multiChild.preprocessObjects(subject, results);
                m_multiChild.processNodeObjects(subject, results, true);
            } else {
                lastNodeInPath = false;
                m_multiChild.matchWildParents(subject, depth, results);
            }
        }

        // A '*' child takes exactly the current token, whatever it is, and matching goes one level
        // deeper.
        if (m_singleChild != null) {
            lastNodeInPath = false;
            m_singleChild.matchChildren(subject, depth + 1, results);
        }

        // binary search of the children, which are sorted by key
        int high = m_subLevels.size();
        int low = 0;
        int mid;

        while (low < high) {
            mid = (high - low) / 2 + low;
            s = (SubjectLevel) m_subLevels.elementAt(mid);
            if (s.m_key > scode[depth])
                high = mid;
            else if (s.m_key < scode[depth])
                low = mid + 1;
            else if (s.m_key == scode[depth]) {
                // Equal keys can stand for different tokens, so the node is chosen by comparing
                // the subject's token at this depth with the holder and its collisions; null means
                // no token matched.
                s = s.getCollidedSubjectLevel(subject, depth);
                if (s != null) {
                    lastNodeInPath = false;
                    s.matchChildren(subject, depth + 1, results);
                }
                // a key is held by one child only; colliding nodes hang off that child
                break;
            }
        }

        // Reached only when no child path was followed; with exact false, processNodeObjects adds
        // no local values.
        if (lastNodeInPath) {
            // This means that the set is exhausted and that we can process this object!
            processNodeObjects(subject, results, false);
        }
    }

    /**
     * This method should only be called after a '#' is encountered.
     * 
     * @param subject
     *            refer matchChildren
     * @param depth
     *            refer matchChildren
     * @param results
     *            The SearchResults object passed in from the top of the method call chain.
     */
    private void matchWildParents(ISubject subject, int depth, SearchResults results) {
        // Here this node is the '#' child. Its local values are added in both branches; when
        // tokens remain, the '*' child and each normal child are tried at every later token
        // position through levelScan.
        if (depth == subject.getMatchVector().length) {
            processNodeObjects(subject, results, true);
            return;
        }
        
        processNodeObjects(subject, results, true);
        if (m_singleChild != null)
            levelScan(subject, depth, results, m_singleChild);

        for (int i = 0; i < m_subLevels.size(); i++)
            levelScan(subject, depth, results, (SubjectLevel) m_subLevels.elementAt(i));
    }

    /**
     * Lets the '#' take one or more tokens: j runs from depth + 1 to the last token, and wherever
     * s fits token j, matching resumes at that node from j + 1. Example: with the '#' starting at
     * token 1 of a 4-token subject, j takes 2 and 3, so the '#' covers token 1 alone or tokens 1
     * and 2.
     */
    private void levelScan(ISubject subject, int depth, SearchResults results, SubjectLevel s) {
        int[] scode = subject.getMatchVector();
        int j = depth + 1;

        while (j < scode.length) {
            // A '*' child is tried at every position and takes token j as it is; a normal child
            // only where its key equals token j, and getCollidedSubjectLevel then compares
            // identifiers with the token at j.
            if (s.m_special == SubjectLevel.LIMITWILD || s.m_key == scode[j]) {
                // Get the matching collision s if any
                SubjectLevel level = s.m_special == SubjectLevel.LIMITWILD ? s : s.getCollidedSubjectLevel(subject, j);
                if (level != null)
                    level.matchChildren(subject, j + 1, results);
            }
            ++j;
        }
    }

    private void processNodeObjects(ISubject subject, SearchResults results, boolean exact) {
        // Only the local objects are added here, and only for an exact match; the global
        // objects are evaluated in preprocessObjects.
        if (exact)
            results.addLocalObjects(subject, m_localValues);
    }

    /**
     * Every global value here is handed the subject and results through prefixMatch; nothing is
     * filtered at this level.
     */
    private void preprocessObjects(ISubject subject, SearchResults results) {
        for (int i = 0; i < m_globalValues.size(); i++) {
            ISubjectMatchObject matchObject = (ISubjectMatchObject) m_globalValues.elementAt(i);
            matchObject.prefixMatch(subject, results);
        }
    }

    /**
     * Finds the child of this level with the given key, identifier and special status. For normal children this also
     * records the position where a new child with that key would be inserted.
     * 
     * @param scode
     *            the key of the child we want to find
     * @param identifier
     *            the token of the child we want to find
     * @param special
     *            the special status for the SubjectLevel we want to find
     * @return the matching child, or null if there is none.
     */
    public final SubjectLevel findExactChild(int scode, String identifier, int special) {
        // The position is recorded only for NORMAL lookups; '*' and '#' lookups return the
        // dedicated child and leave m_insertBefore untouched.
        SubjectLevel result = null;
        switch (special) {
        case WILD:
            result = m_multiChild;
            break;

        case LIMITWILD:
            result = m_singleChild;
            break;

        default:
            int high = m_subLevels.size();
            int low = 0;
            int mid;
            SubjectLevel s = null;

            // Starts at 0 so an empty vector yields insertion at the front; each step keeps it at
            // the first position whose key is not below scode.
            m_insertBefore = 0;

            while (low < high) {
                mid = ((high - low) / 2) + low;
                s = ((SubjectLevel) m_subLevels.elementAt(mid));
                if (s.m_key > scode) {
                    high = mid;
                    m_insertBefore = mid;
                } else if (s.m_key < scode) {
                    low = mid + 1;
                    m_insertBefore = mid + 1;
                } else if (s.m_key == scode) {
                    // On an equal key the position points at that key's holder, which
                    // insertByOrder uses to replace it or extend its collision list; result stays
                    // null when neither the holder nor its collisions carry the identifier.
                    m_insertBefore = mid;
                    result = s.getCollidedSubjectLevel (identifier);
                    break;
                }
            }
            break;
        }

        return result;
    }

    /**
     * Values are not counted here; remove checks both value vectors separately before pruning.
     */
    public final boolean hasChildren() {
        return !m_subLevels.isEmpty() || m_singleChild != null || m_multiChild != null;
    }

    /**
     * Takes a node with this node's key but a different token; a node with this node's own token
     * is not added here, since insertByOrder handles that case by replacement.
     */
    private void addSubjectLevel(SubjectLevel new_sl) {
        new_sl.m_collisionHead = this;
        if (!this.getIdentifier().equals(new_sl.getIdentifier())) {
            if (m_collisions == null)
                m_collisions = new Vector();

            // make sure we are not replicating
            for (int count = 0; count < m_collisions.size(); count++) {
                SubjectLevel level = (SubjectLevel) m_collisions.elementAt(count);
                if (level.getIdentifier().equals(new_sl.getIdentifier())) {
                    new_sl.setCollided(true);
                    m_collisions.setElementAt(new_sl, count);
                    return;
                }
            }
            
            // Both sides are flagged so remove and removeCollidedNode treat them as collision
            // members.
            m_hasCollided = true;
            new_sl.setCollided(true);
            m_collisions.addElement(new_sl);
        }
    }

    /**
     * Used when there is a collision detected through the scode. Returns this node or the collision whose identifier
     * equals the given token.
     * 
     * @param identifier
     *            the token of the subject level being matched
     * @return the matching node, or null if there is none.
     */
    private SubjectLevel getCollidedSubjectLevel(String identifier) {
        // The holder is checked first, then its collisions in insertion order; the first equal
        // identifier wins.
        if (this.getIdentifier().equals(identifier))
            return this;

        if (m_collisions != null) {
            int size = m_collisions.size();
            for (int count = 0; count < size; count++) {
                SubjectLevel child = (SubjectLevel) m_collisions.elementAt(count);
                if (child.getIdentifier().equals(identifier))
                    return child;
            }
        }
        
        return null;
    }

    /**
     * The token compared is what subject.extractSubjectLevel returns for pos, so keys narrow the
     * search and identifiers decide it.
     */
    private SubjectLevel getCollidedSubjectLevel(ISubject subject, int pos) {
        return getCollidedSubjectLevel(subject.extractSubjectLevel(pos));
    }
    
    private String getIdentifier() {
        return m_keyRep;
    }

    private boolean hasCollided() {
        return m_hasCollided;
    }

    private void setCollided(boolean collided) {
        m_hasCollided = collided;
    }
}
