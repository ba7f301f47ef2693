package uk.co.zalvitec.context;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.EDLLogger;

public final class ContextList {
	/**
	 * All contexts
	 */
	private final SortedMap<String, WaveContext> contexts;
	/**
	 * The selected context index
	 */
	private int selectedIndex = 0;

	
	
	public ContextList() {
		super();
		this.contexts = new TreeMap<String, WaveContext>();
	}
	
	public ContextList(Element xml) {
		this();
		try {
			this.selectedIndex = Integer.parseInt(xml.getAttribute("selected"));
		} catch (Exception e) {
			// A missing or non-numeric "selected" attribute falls back to the first context.
			this.selectedIndex = 0;
		}
		NodeList contextNodes = xml.getElementsByTagName("context");
		
		for (int i = 0; i < contextNodes.getLength(); ++i) {
			try {
				WaveContext newContext = WaveContext.createContext(((Element) contextNodes.item(i)));
				if (newContext != null) {
					if (newContext.isLoaded()) {
						// Contexts whose construction failed or which are not loaded are skipped,
						// so the stored index may point past the end; the getters reset it to 0.
						contexts.put(newContext.toString(), newContext);
					}
				}
			} catch (Exception e) {
				EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot open context: " + e.getMessage());
				System.out.println("Cannot open context: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Adds a Context to this list, removing the default placeholder entry once there is more than one context.
	 * 
	 * @param c
	 *            the context to add
	 */
	public final void addContext(WaveContext c) {
		contexts.put(c.toString(), c);
		if (contexts.size() > 1) {
			// Removes the placeholder only when its key is literally "DefaultContext"; the
			// placeholder created in getSelectedContext is keyed by its display name.
			contexts.remove("DefaultContext");
		}
	}

	/**
	 * Gets an Collection with all of the Contexts.
	 * 
	 * @return the Collection
	 */
	public final SortedMap<String, WaveContext> getContexts() {
		return Collections.unmodifiableSortedMap(contexts);
	}

	/**
	 * Returns the current index of this list
	 */
	public final int getSelectedIndex() {
		if (contexts.isEmpty()) {
			// Called for its side effect of inserting a default context, so the list is never
			// empty after this call.
			getSelectedContext(); // create a default context
			selectedIndex = 0;
		}
		if (selectedIndex >= contexts.size() || selectedIndex < 0) {
			selectedIndex = 0;
		}
		return selectedIndex;
	}
	
	
	/**
	 * Sets the selection in this list to the specified Context.
	 * 
	 * @param context
	 *            the Context to select
	 */
	public final void selectContext(WaveContext context) {
		int i = 0;
		for (Iterator<WaveContext> it = contexts.values().iterator(); it.hasNext();) {
			if (it.next().equals(context)) {
				break;
			}
			++i;
		}
		// If the context is not found, i ends up equal to size(), which the getters later reset to
		// 0.
		selectedIndex = i;
	}

	/**
	 * Get the currently selected WaveContext
	 * 
	 * @return the current selected context
	 */
	public final WaveContext getSelectedContext() {
		WaveContext result = null;
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		if (contexts.isEmpty()) {
			// Lazily creates a context from the bundled default tank, so the result is never null.
			result = new TempFileContext(WaveContext.DEFAULT_CONTENTS);
			contexts.put(result.toString(), result);
			selectedIndex = 0;
		} else {
			if (selectedIndex >= contexts.size()) {
				selectedIndex = 0;
				result = contexts.get(contexts.firstKey());
			} else {
				// The index follows the sorted key order, so adding a context can shift which one
				// is selected.
				result = contexts.get((String) contexts.keySet().toArray()[selectedIndex]);
			}
		}
		return result;
	}

	public final Element toXML(Document doc) {
		Element self = doc.createElement("contexts");
		
		self.setAttribute("selected", selectedIndex + "");
		
		for (Map.Entry<String, WaveContext> e : contexts.entrySet()) {
			self.appendChild(e.getValue().toXML(doc));
		}
		
		return self;
	}
}
