// Stand-in for Luban (not served by the registry): decides whether an image path is compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
