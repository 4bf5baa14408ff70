/*
 * Declares a public class with no fields or methods.
 */
package dorlezo.cacambas.cacambas_motoristas;

public class MapsRota {
}
