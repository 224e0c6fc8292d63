/*
 * Loads classes from directories added at run time, searching its own URLs before the parent
 * loader. Both setDirectory and loadClassFromAbsolutePath add to the search path, and
 * loadClassFromAbsolutePath then resolves the class through the overridden loadClass.
 */
package fenrolio.process.connection;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class ConnectionClassLoader extends URLClassLoader {

	/**
	 * Only stored by setDirectory and returned by getDirectory; class lookups use the URL list,
	 * not this field.
	 */
	String directoryPath = null;

	public ConnectionClassLoader(URL[] urls) {
		super(urls);
	}

	public void setDirectory(String path) {
		directoryPath = path;
		File dir = new File(path);
		try {
			URL url = dir.toURI().toURL();
			addURL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public String getDirectory() {
		return directoryPath;
	}

	public synchronized Class loadClassFromAbsolutePath(String classFilePath)
			throws ClassNotFoundException {
		Class ret = null;

		// Example: "/work/Foo.class" becomes "/work/Foo", which gives the name "Foo" and the
		// directory "/work"; because the file name is used as the class name, only a class at that
		// directory's root resolves.
		if (classFilePath.endsWith(".class")) {
			classFilePath = classFilePath.substring(0, classFilePath.length() - ".class".length());
		}
		File f = new File(classFilePath);
		String name = f.getName();
		String path = f.getParent();

		if (ret == null) {
			try {
				URL url = new File(path).toURI().toURL();
				addDirectoryURL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			ret = loadClass(name);
		}
		return ret;
	}

	private void addDirectoryURL(URL url) {
		URL[] urls = getURLs();
		boolean exist = false;
		// String forms are compared so that a directory already on the search path is not added
		// again.
		for (URL item : urls) {
			if (item.toString().equals(url.toString())) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			addURL(url);
		}
	}

	public synchronized Class loadClass(String name)
			throws ClassNotFoundException {
		Class cls = null;

		// 既にロード済みでなければ、自身の URL から探し、見つからなければ親ローダーに委譲します。
		cls = findLoadedClass(name);
		// Lookup is child-first: a class found in this loader's URLs shadows a parent class with
		// the same name.
		if (cls == null) {
			try {
				cls = findClass(name);
			} catch (ClassNotFoundException e) {
				ClassLoader parent = getParent();
				try {
					cls = parent.loadClass(name);
				} catch (ClassNotFoundException e0) {
					throw e0;
				}
			}
		}

		if (cls != null) {
			return cls;
		} else {
			throw new ClassNotFoundException();
		}
	}
}
