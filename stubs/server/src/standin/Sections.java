/*
 * Stand-in server (stubs/server): registers the methods and pages of each part of the app.
 */
package standin;

final class Sections {
    private Sections() {}

    static void registerAll() {
        StartSection.register();
        CompanySection.register();
        VideoSection.register();
        SearchSection.register();
        ContentSection.register();
        AccountSection.register();
        CalendarSection.register();
        SourcingSection.register();
    }
}
