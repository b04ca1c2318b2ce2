/*
 * Holds a sheet's name, file type, file and time as string values in one map under fixed keys.
 * Getters return null for keys that were never set, and toParams returns that same map.
 */
package forms;

import max.main.AppContext;

import java.util.HashMap;

public class SheetForm {

    private final HashMap<String, String> params = new HashMap<>();

    public SheetForm(AppContext context) {
    }

    public String getName() {
        return params.get("name");
    }

    public void setName(String name) {
        params.put("name", name);
    }

    public String getFileType() {
        return params.get("file_type");
    }

    public void setFileType(String fileType) {
        params.put("file_type", fileType);
    }

    public String getFile() {
        return params.get("file");
    }

    public void setFile(String file) {
        params.put("file", file);
    }

    public void setTime(long time) {
        // Stored as decimal text, e.g. 42 becomes "42"; there is no getter for it.
        params.put("time", String.valueOf(time));
    }

    public HashMap<String, String> toParams() {
        return params;
    }
}
