/*
 * Holds one static array of four note strings that differ in shape: a null entry, a single short
 * word, a string dense with punctuation, control characters and backslash escapes, and several
 * paragraphs of Lorem ipsum placeholder text joined by blank lines. Entries are reached by index,
 * so their positions matter: index 0 is null and index 3 is the longest. Together they cover
 * empty, plain, unusual-character and long multi-line content.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

/**
 * The class has no methods and no state besides the shared array, so its values are reached only
 * through NOTES.
 */
public class MigrationNotes {

    /**
     * final fixes only the reference: because Java arrays are mutable and the field is public, any
     * code can still replace elements at runtime. A reader must handle a null element, as index 0
     * shows. The third string mixes \r, \n, \t, \f and \b with runs of backslashes, so trimming,
     * splitting on line breaks, or escaping for SQL or display meets many edge cases in one value.
     * The last string separates paragraphs with \n\n.
     */
    static final public String[] NOTES = {
                    null,
                    "blah",
                    "    yaba !@\r\r\r\\\\\\\\\\\\&^%*@(#(*!@)#!@#|}|}@!<><#>@<#!$#@${LP#@$L<:>#@>$<@{#${}!}|#{@!}{#!J@JKH!@LKJ#H:!#:@#H!@#U*(FHU(IJEJI)U!()@#@J!LJHDH!@ IPUHIU HIH H JIN IPH IP IG IGY G!IU@HEY)!(*&*@!#Y(H P:J!{ r#$%^&*(){}|[]\\:\":\";'?><,./\n\rJIS\rHFWRU\t~~!1```!!@#$%^&&^%#\n\r$!(@!*&#(*!^$&\n\r\n\r\n\r\n\r*^&#%^*@&*#)~ (*@!&*KJNK\nJND \n\n\n\n\n\n\n\n\n\n}{P@}{D}|{ >? ?>< ?><? L :\"L: \":L:\"<>?<?< ?>M L:} |{}| |{K kj \\a\b\\c\\d\\e\f\\g\\h\\i\\j\\k\\l\\m\n\\o\\p\\q\r\\s\t\\u\\v\\w\\x\\y\\z ioojrwioerusd\fa[]\f  \t*@)(#UHFKCJNIJdaba\none\n\nthree\n doo    ",
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam id nisl vel ligula mollis facilisis. In hac habitasse platea dictumst. Aliquam blandit nibh at arcu lobortis blandit. Suspendisse ultricies cursus erat. In sed accumsan ligula. Fusce et nibh ut enim vehicula scelerisque vitae eu lorem. Duis vel tellus sed odio sagittis sollicitudin id ut ante. Aliquam ultricies enim dui. Quisque turpis purus, fringilla non laoreet eget, sollicitudin vitae neque.\n" +
                    "\n" +
                    "Pellentesque est dui, vulputate in euismod at, pellentesque vel dui. Vestibulum aliquet scelerisque justo id aliquam. Sed suscipit, dui sed sollicitudin pulvinar, velit dui tincidunt metus, sit amet sodales risus dolor id dolor. Morbi elementum, velit ut porttitor sagittis, ipsum tellus feugiat velit, vel gravida tellus enim id turpis. Aliquam tincidunt, nibh et sagittis convallis, mauris nulla ullamcorper ligula, in venenatis nisl urna quis metus. Curabitur vitae fringilla dolor. Nam tempus tristique consectetur. Morbi vestibulum, enim non scelerisque fringilla, dui orci pellentesque elit, id commodo lacus arcu ac lectus. Phasellus tellus lorem, facilisis eget ultricies sit amet, dapibus in tortor. Maecenas molestie congue risus ac venenatis. Pellentesque ac magna sit amet ipsum commodo euismod id nec enim. Quisque dapibus neque ut sem pharetra ut condimentum augue lobortis.\n" +
                    "\n" +
                    "Pellentesque vulputate fermentum arcu, in ultricies orci ornare at. Curabitur volutpat sollicitudin nisl volutpat placerat. Sed eros augue, lobortis luctus suscipit vitae, porta ac odio. Suspendisse eu velit massa, a posuere erat. Ut non tortor enim, at iaculis lectus. Fusce gravida orci vitae nulla vulputate at pharetra risus convallis. Vestibulum egestas, dui sit amet varius placerat, arcu lacus euismod arcu, at pretium libero urna a metus. Proin at elementum purus. Aenean sed euismod nisi. Vivamus sed nunc leo, eu mattis magna. Morbi ut elit vitae arcu gravida imperdiet. Sed vel sapien mauris, in interdum ligula. Curabitur ultrices congue malesuada. Etiam odio purus, aliquet eget cursus sed, venenatis sed ligula. In facilisis bibendum ipsum vel hendrerit.\n" +
                    "\n" +
                    "Etiam placerat, purus nec dictum viverra, massa nunc auctor tellus, varius volutpat nulla libero vehicula elit. Morbi porttitor pretium arcu nec blandit. Maecenas non sagittis erat. Fusce vel turpis ac odio tempor tempus. Aenean in mi sed diam malesuada suscipit. Nunc a enim sit amet felis posuere consequat nec eget erat. Praesent blandit elit ut nisi tincidunt pharetra. Vivamus justo odio, dignissim sed aliquam et, luctus vel lorem.\n" +
                    "\n" +
                    "Nulla id ligula metus. Suspendisse consequat erat sit amet arcu ultrices aliquam. Phasellus elementum orci non nunc sagittis consectetur. Pellentesque eu mauris in nibh molestie blandit in pellentesque orci. Maecenas interdum nunc nec mauris malesuada ornare. Aenean et quam felis, eu vestibulum lectus. Nullam at purus odio, quis faucibus mauris. Sed viverra faucibus nisl luctus dictum. Sed ullamcorper urna et sem egestas semper non vel magna. Maecenas lectus ipsum, mollis quis faucibus et, pellentesque vel nisl. Nullam turpis lorem, consectetur ut eleifend ultrices, iaculis adipiscing velit. "
    };

}
