/*
 * Collects a new sheet's name and description under the keys "name" and "description". toParams
 * returns the same map the setters write to, so later setter calls show up in it.
 */
package forms;

import max.main.AppContext;

import java.util.HashMap;

public class SheetCreateForm {

    private final HashMap<String, String> params = new HashMap<>();

    public SheetCreateForm(AppContext context) {
    }

    public void setName(String name) {
        params.put("name", name);
    }

    public void setDescription(String description) {
        params.put("description", description);
    }

    public HashMap<String, String> toParams() {
        return params;
    }
}
