package models;

/**
 * One item of the panel's stream, series or channel lists.
 */
public class Stream {

    public String name;
    public int tv_archive;
}
