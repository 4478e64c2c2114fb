// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    /**
     * No characters are checked here, while Minecraft throws ResourceLocationException for a
     * namespace or path with a disallowed character, such as an uppercase letter.
     */
    public ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }
    public ResourceLocation(String location) {
        this(location.indexOf(':') < 0 ? "minecraft" : location.substring(0, location.indexOf(':')), location.substring(location.indexOf(':') + 1));
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation l && l.namespace.equals(namespace) && l.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
