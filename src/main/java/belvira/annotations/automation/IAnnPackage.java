/*
 * Describes a named bundle of automation objects, with its author and description.
 */
package belvira.annotations.automation;

public interface IAnnPackage {

    String getFriendlyName();
    String getAuthor();
    String getDescription();
    AnnAutomationObject[] getAutomationObjects();
}
