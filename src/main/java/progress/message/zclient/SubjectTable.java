/*
 * Maps subject patterns to match objects by storing them in a SubjectLevel tree rooted at m_root,
 * and finds matches for a subject by walking that tree from the root. A pattern is split on '.'
 * into tokens, where a lone '*' matches one token and a lone '#' one or more; insertion validates
 * the pattern while building missing levels off to the side and links them in only at the end.
 * m_expressions maps each lookup name to its final node, so removeSubjectObject reaches the values
 * without a walk. Methods that change or match against the tree are synchronized on the table.
 */
package progress.message.zclient;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import progress.message.client.EInvalidSubjectSyntax;
import progress.message.util.DebugState;
import progress.message.util.EAssertFailure;

/**
 * SubjectTable is like a normal hashtable, it maintains <b> subject: subjectKey </b> pairs. The subject, however, may
 * have wildcard specifiers of <b>*</b> or <b>#</b>.
 * 
 */
public class SubjectTable extends DebugObject implements Serializable {
	// ROOT SubjectLevel for this SubjectTable
	protected SubjectLevel m_root;

	// expressionName --> SubjectLevel
	public Hashtable m_expressions;

	/**
	 * The root has key 0 and no value, and is registered under the reserved root name so put can
	 * give it values directly.
	 */
	public SubjectTable() {
		super((DebugState.GLOBAL_DEBUG_ON ? "SubjectTable" : null));
		m_root = new SubjectLevel(0, "$SonicMQ-Root-Subject", (ISubjectMatchObject) null, false);
		m_expressions = new Hashtable();
		m_expressions.put("$SonicMQ-Root-Subject", m_root);
	}

	/**
	 * Returns true only when insertSubject created at least one level; values for the reserved
	 * root name go straight onto the root and return false.
	 */
	public final synchronized boolean put(ISubject subject, ISubjectMatchObject object) throws EInvalidSubjectSyntax {
		// validate the objects
		if (subject.isMultiSubject())
			throw new EAssertFailure("Illegal to use multisubject in SubjectTable");

		if (subject.getLookupName().equals("$SonicMQ-Root-Subject")) {
			m_root.addValue(object);
			return false;
		} else {
		    m_newLevelCreated = false;
    		SubjectLevel newLevel = insertSubject(subject, object);
    
    		// keep the expression object mapping in sync when we change non-backed
    		// object sets
    		SubjectLevel oldLevel = (SubjectLevel) m_expressions.put(subject.getLookupName(), newLevel);
    		if (oldLevel != null) {
    			if (oldLevel != newLevel) {
    				// append the old set of objects to the new object set
    				append(newLevel.getLocalValues(), oldLevel.getLocalValues());
    				append(newLevel.getGlobalValues(), oldLevel.getGlobalValues());
    			}
    		}
		}
		return m_newLevelCreated;
	}

	/**
	 * Starts at depth 0 on the root; results collects what the nodes along every matching path
	 * add.
	 */
	public final synchronized void get(ISubject subject, SearchResults results) {
		m_root.matchChildren(subject, 0, results);
	}

	// set by insertSubject when it creates at least one new level
	private boolean m_newLevelCreated = false;
	/**
	 * Walks existing nodes with findExactChild until the first missing token; from there new nodes
	 * are chained under newRoot without touching the tree, and the chain is hung from bottomLevel
	 * only after all syntax checks, using the position that the failed find left there. Example:
	 * with a.b stored, inserting a.b.c.d finds a and b, builds c with d under it, and hangs c
	 * under b.
	 */
	private final SubjectLevel insertSubject(ISubject subject, ISubjectMatchObject value) throws EInvalidSubjectSyntax {		
		String pattern = subject.getLookupName();
		SubjectLevel thisLevel = m_root;
		SubjectLevel newRoot = null;
		SubjectLevel bottomLevel = thisLevel;
		int level = 0;
		int multiLevel = -1;
		boolean sawMulti = false;
		int tokStartPos = 0;
		int tokLength;
		boolean endLevel = false;

		// Each pass handles the token from tokStartPos up to the next '.' or the end of the
		// pattern.
		while (tokStartPos < pattern.length()) {
			int delimPos = pattern.indexOf('.', tokStartPos);
			// A pattern ending in '.' gets one more pass with a zero-length final token: the step
			// at the loop's end sets endLevel and backs tokStartPos up by one, and this branch
			// then pins both positions at the end. Example: for "a." the passes see "a" and then
			// an empty token.
			if (endLevel)
				delimPos = tokStartPos = pattern.length(); //end the while loop when we've reached the end
			else if (delimPos == -1)
				delimPos = pattern.length();
			int starWild = findChar(pattern, '*', tokStartPos, delimPos);
			if (starWild > delimPos) // false positive since * or # not in this level
				starWild = -1;
			int sharpWild = findChar(pattern, '#', tokStartPos, delimPos);
			if (sharpWild > delimPos) // false positive since # not in this level
				sharpWild = -1;
			tokLength = delimPos - tokStartPos;

			// set the new subject level
			boolean singleWild = false;
			// A '*' or '#' must be the whole token: "a*" throws STR170, "a#" throws STR171, and a
			// second '#' throws STR172.
			if (starWild >= tokStartPos) {
				if (tokLength > 1)
					throw new EInvalidSubjectSyntax(prAccessor.getString("STR170"));
				else
					singleWild = true;
			}
			if (sharpWild >= tokStartPos) {
				if (tokLength > 1)
					throw new EInvalidSubjectSyntax(prAccessor.getString("STR171"));
				else {
					if (sawMulti)
						throw new EInvalidSubjectSyntax(prAccessor.getString("STR172"));
					sawMulti = true;
					// Kept for the placement check after the loop.
					multiLevel = level;
				}
			}
			SubjectLevel nextLevel = null;
			// Lookup is skipped once newRoot exists, since a node just built has no children to
			// find.
			if (singleWild) {
				// look for a wildcard
				if (newRoot == null)
					nextLevel = thisLevel.findExactChild(0, "*", SubjectLevel.LIMITWILD);
				if (nextLevel == null) {
					// create a new one and add it to the subject list
					nextLevel = new SubjectLevel(0, "*", SubjectLevel.LIMITWILD);
                    m_newLevelCreated = true;
					// The first new node heads the detached chain and bottomLevel remembers the
					// existing node it will hang from; later new nodes go under the previous new
					// one.
					if (newRoot == null) {
						newRoot = nextLevel;
						bottomLevel = thisLevel;
					} else
						thisLevel.addSubLevel(nextLevel);
				}
			} else if (sawMulti && multiLevel == level) {
				// look for a wildcard
				if (newRoot == null)
					nextLevel = thisLevel.findExactChild(0, "#", SubjectLevel.WILD);
				if (nextLevel == null) {
					// create a new one.
					nextLevel = new SubjectLevel(0, "#", SubjectLevel.WILD);
                    m_newLevelCreated = true;
					if (newRoot == null) {
						newRoot = nextLevel;
						bottomLevel = thisLevel;
					} else
						thisLevel.addSubLevel(nextLevel);
				}
			} else {
				String token = pattern.substring(tokStartPos, tokStartPos + tokLength);
				// Normal tokens are keyed by SubjectUtil.computeSCode; findExactChild then
				// compares the token itself to separate tokens whose keys collide.
				int scode = SubjectUtil.computeSCode(token, 0, token.length());
				if (newRoot == null)
					nextLevel = thisLevel.findExactChild(scode, token, SubjectLevel.NORMAL);
				if (nextLevel == null) {
					// create a new one
					nextLevel = new SubjectLevel(scode, token);
                    m_newLevelCreated = true;
					if (newRoot == null) {
						newRoot = nextLevel;
						bottomLevel = thisLevel;
					} else
						thisLevel.addSubLevel(nextLevel);
				}
			}
			// we think we know our next lastAdded
			thisLevel = nextLevel; // reset to that level
			level++;
			tokStartPos = delimPos + 1;
			// Triggers the extra zero-length pass described above when the pattern ends with '.'.
			if (!endLevel && tokStartPos == pattern.length()) {
				endLevel = true;
				tokStartPos--;
			}
		}

		// sanity check for multi subject markers in subject identifier
		if (sawMulti && multiLevel != level - 1 && multiLevel != 0)
			throw new EInvalidSubjectSyntax(prAccessor.getString("STR173"));

		// add caller's object to set
		thisLevel.addValue(value);
	
		// plug in new levels
		if (newRoot != null) {
			// add new levels into the appropriate subject table(s)
			bottomLevel.addSubLevel(newRoot);
		}

		// The last level is returned so put can record it in m_expressions.
		return thisLevel;
	}

	/**
	 * Unmaps the lookup name first, then walks the existing path without creating anything; a
	 * malformed token or a missing level ends the call quietly with the tree unchanged.
	 */
	public final synchronized void removeSubject(ISubject sub) {
		// validate the objects
		if (sub.isMultiSubject())
			throw new EAssertFailure("Illegal to use multisubject in SubjectTable");

		String subject = sub.getLookupName();
		// keep the expression object mapping in sync
		m_expressions.remove(subject);

		SubjectLevel thisLevel = m_root;

		int level = 0;
		int multiLevel = -1;
		boolean sawMulti = false;

		// traverse the levels without inserting anything
		int delimPos;
		int starWild;
		int sharpWild;
		int tokLength;
		int tokStartPos = 0;
		String nextIdentifier=null;
		while (tokStartPos < subject.length()) {
			delimPos = subject.indexOf('.', tokStartPos);

			if (delimPos == -1)
				delimPos = subject.length();
			
			//some sanity checking
			starWild = findChar(subject, '*', tokStartPos, delimPos);
			if (starWild > delimPos) // false positive since * or # not in this
										// level
				starWild = -1;
			sharpWild = findChar(subject, '#', tokStartPos, delimPos);
			if (sharpWild > delimPos) // false positive since * or # not in this
										// level
				sharpWild = -1;
			tokLength = delimPos - tokStartPos;

			// set the new subject level
			boolean singleWild = false;
			if (starWild >= tokStartPos) {
				if (tokLength > 1) {
					// the subject was bad
					return;
				} else
					singleWild = true;
			}
			if (sharpWild >= tokStartPos) {
				if (tokLength > 1 || sawMulti) {
					// subject bad
					return;
				} else {
					sawMulti = true;
					multiLevel = level;
				}
			}

			SubjectLevel nextLevel = null;
			if (singleWild) {
				// look for a wildcard
				nextIdentifier="*";
				nextLevel = thisLevel.findExactChild(0, nextIdentifier, SubjectLevel.LIMITWILD);
			} else if (sawMulti && multiLevel == level) {
				// look for a wildcard
				nextIdentifier="#";
				nextLevel = thisLevel.findExactChild(0, "#", SubjectLevel.WILD);
			} else {
				nextIdentifier = subject.substring(tokStartPos, tokStartPos + tokLength);
				int scode = SubjectUtil.computeSCode(nextIdentifier, 0, nextIdentifier.length());
				nextLevel = thisLevel.findExactChild(scode, nextIdentifier, SubjectLevel.NORMAL);
			}
			if (nextLevel == null) {
				return;
			}
			// we think we know our next lastAdded
			thisLevel = nextLevel; // reset to that level
			level++;
			tokStartPos = delimPos + 1;
		}
		//If no more children, then see if we can delete this node
		if (!thisLevel.hasChildren()) {
			// The final node is dropped whenever it has no children, whatever values it still
			// holds, and remove then prunes emptied ancestors; removeSubjectObject calls this when
			// the mapped node's vectors are empty or no node is mapped.
			thisLevel.remove(nextIdentifier);
		}
	}

	/**
	 * Returns true when the value was the last one at that name's node or when the name was not
	 * mapped; in both cases removeSubject clears the name and its path.
	 */
	public synchronized boolean removeSubjectObject(ISubject subject, ISubjectMatchObject value) {
		// validate the objects
		if (subject.isMultiSubject())
			throw new EAssertFailure("Illegal to use multisubject in SubjectTable");

		// The node comes from m_expressions rather than from a walk of the tree.
		SubjectLevel objects = (SubjectLevel) m_expressions.get(subject.getLookupName());
		boolean removed = false;
		Vector lv = null, gv = null;
		if (objects != null) {
			lv = objects.getLocalValues();
			gv = objects.getGlobalValues();
		}
		if (lv == null && gv == null) {
			removed = true;
		} else {
			// remove from the local value array
			if (value.localEffect()) {
				if (lv != null)
					lv.removeElement(value);
			} else {
				if (gv != null)
					gv.removeElement(value);
			}

			// Only when both vectors are empty is the subject itself removed.
			removed = lv.isEmpty() && gv.isEmpty();
		}
		// if there are no more objects left in the set, then delete the
		// subject and return true, else return false
		if (removed) {
			removeSubject(subject);
			return true;
		}

		return false;
	}

	// helper methods
	private final void append(Vector to, Vector from) {
		for (int i = 0; i < from.size(); i++)
			to.addElement(from.elementAt(i));
	}

	/**
	 * Returns the first index in [start, end) holding ch, or -1; it never looks at end itself, so
	 * the delimiter is not scanned.
	 */
	private final int findChar(String pattern, int ch, int start, int end) {
		while (start < end) {
			if (pattern.charAt(start) == ch)
				return start;
			start++;
		}
		return -1;
	}

	/** @return Enumeration of SubjectMatchObject(s) local values. There are no guarantees on order */
	public final Enumeration getLocalObjects() throws NoSuchElementException {
		// Flattens the local vectors of every node in m_expressions into one sequence, reading the
		// live vectors without locking the table; m_next indexes the current vector and equals
		// m_numLocalVals once everything is used up.
		class LocalValueEnum implements Enumeration {

			private Enumeration m_levels;

			private Vector m_localVals;

			private int m_numLocalVals;

			private int m_next;

			LocalValueEnum() {
				m_levels = m_expressions.elements();
				m_next = -1;
				findNextElement();
			}

			public boolean hasMoreElements() {
				return m_next < m_numLocalVals;
			}

			public Object nextElement() {
				// m_next equals m_numLocalVals only after the last vector is exhausted.
				if (m_next == m_numLocalVals)
					throw new NoSuchElementException();
				Object ret = m_localVals.elementAt(m_next);
				findNextElement();
				return ret;
			}

			/**
			 * Advances the index and, while the current vector is used up, loads the next node's
			 * vector, passing over empty ones. Example: local sizes 2, 0 and 1 yield three
			 * elements; after the second, the empty vector is loaded and skipped at once.
			 */
			private void findNextElement() {
				m_next++;

				while (m_next == m_numLocalVals && m_levels.hasMoreElements()) {
					m_localVals = ((SubjectLevel) m_levels.nextElement()).getLocalValues();
					m_numLocalVals = m_localVals.size();
					m_next = 0;
				}
			}
		};
		return new LocalValueEnum();
	}

	/** Not supported; always throws EAssertFailure. */
	public final synchronized Enumeration elements() throws NoSuchElementException {
		throw new EAssertFailure(prAccessor.getString("STR174"));
	}
}
