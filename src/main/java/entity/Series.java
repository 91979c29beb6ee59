package entity;

/**
 * Transaction number series. EntityContainer holds one for the series panel, which this part of
 * the program does not include, so it has no fields yet.
 */
public class Series {
}
