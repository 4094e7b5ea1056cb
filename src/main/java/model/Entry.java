package model;

/** An entry whose changes a FileListener hears about. */
public interface Entry {
}
