/*
 * Read-only holder of a resource's title, description and URL; the class has only getters, so
 * nothing here sets them.
 */
package com.valsanor.xlsxedu.model.response.unmix;

/**
 * A downloadable resource (a template file).
 */
public class ResourceModel {

    private String title;
    private String description;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
