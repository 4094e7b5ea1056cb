/*
 * Callback interface that is notified when an entry changes or is removed.
 */
package app.callback;

import model.Entry;

public interface FileListener {
   void onChanged(Entry file);
   void onRemoved(Entry file);
}
