/*
 * Enumerates seven time units in ascending order, from seconds up to years.
 */
package app.network.parse;

public enum DurationUnit {
    SECONDS,
    MINUTES,
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS
}
