/*
 * Plain theme metadata; name, author and timestamp feed the attached wallpaper entries.
 */
package unnamed;

public class ThemeInfo {

	public String name;

	public String author;

	public long timestamp;

	public String description;

	public String path;

	public String iconUrl;

}
