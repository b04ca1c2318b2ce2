package model;

/**
 * One property of a type described by app.schema.Schema.
 */
public class Property {
}
