/*
 * Stand-in server (stubs/server): what the splash and the home screen call: the database update
 * files, the ad banner, usage statistics and the images the data names.
 */
package standin;

final class StartSection {
    private StartSection() {}

    static void register() {
    }
}
