/*
 * Implementors receive an Element and a boolean flag through onLoaded.
 */
package listener;

import com.valsanor.xlsxedu.app.Element;

public interface LoadCallback {

    void onLoaded(Element element, boolean hasData);
}
