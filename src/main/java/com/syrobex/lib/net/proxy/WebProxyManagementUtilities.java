/*
 * Manages the JVM-wide ProxySelector and answers which web proxy to use for a URL. It can install
 * an automatic selector that proxy-vole builds from several detection strategies, wrapped so
 * localhost never uses a proxy. It can instead install a manual selector that sends HTTP and HTTPS
 * to one fixed address. Lookups read whatever selector is the default at that moment, so a setup
 * call must run before getFirstDefaultProxy to take effect. The JVM's original selector is
 * captured when the class initializes and restored after each availability probe; the file also
 * maps connection-type numbers to an enum and routes proxy-vole logging into DebugUtilities.
 */
package com.syrobex.lib.net.proxy;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.ProxySearch.Strategy;
import com.github.markusbernhardt.proxy.util.Logger;
import com.github.markusbernhardt.proxy.util.Logger.LogBackEnd;
import com.github.markusbernhardt.proxy.util.Logger.LogLevel;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebProxyManagementUtilities 
{
	/**
	 * Captured once at class initialization, before any setup method here can replace the default;
	 * areAnyAutomaticProxiesAvailable restores this value.
	 */
	private static final ProxySelector mJavaDefaultSelector = ProxySelector.getDefault();


	public static void setupDefaultAutomaticProxySelector()
	{
		//Ensure all proxy vole logs go through to DebugUtilities
		Logger.setBackend( new ProxyVoleLogger() );
		// The logging backend is set before the selector is built, so proxy-vole messages during
		// detection already go through ProxyVoleLogger.
		ProxySelector.setDefault( getAutomaticProxySelector() );
	}


	public static void setupDefaultManualProxySelector( String proxyAddress, int port )
	{
		// The ManualProxySelector constructor reads the current default before this call replaces
		// it, so non-HTTP lookups still reach the selector that was installed before.
		ProxySelector.setDefault( new ManualProxySelector( proxyAddress, port ) );
	}


	public static Proxy getFirstDefaultProxy( URL url )
	{
		List<Proxy> proxies = getListOfProxiesFromDefaultSelector( url );
		for ( Proxy proxy : proxies )
		{
			DebugUtilities.printTrace( "Found web proxy: " + proxy );
		}

		// An empty list, from a null default selector or a URL that cannot become a URI, yields
		// Proxy.NO_PROXY; otherwise only the first entry is used.
		return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get( 0 );
	}


	public static List<Proxy> getListOfProxiesFromDefaultSelector( URL url )
	{
		ProxySelector defaultSelector = ProxySelector.getDefault();

		if ( defaultSelector == null )
		{
			return Lists.newArrayList();
		}

		URI url_ws;
		try
		{
			url_ws = url.toURI();
		}
		catch ( URISyntaxException e )
		{
			DebugUtilities.printWarning( "Failed parsing URI with hostname " + url, e );
			return Lists.newArrayList();
		}

		DebugUtilities.printTrace( "Looking up list of web proxies for URI '" + url_ws + "' from proxy selector: "
				+ defaultSelector.getClass().getSimpleName() );

		return defaultSelector.select( url_ws );
	}


	public static boolean areAnyAutomaticProxiesAvailable( URL url )
	{
		// The automatic selector is installed process-wide only for this probe. The finally block
		// then sets the default to the selector captured at class load, which replaces any
		// automatic or manual selector installed before the call.
		try
		{
			setupDefaultAutomaticProxySelector();
			// Any first proxy other than NO_PROXY counts as available.
			boolean automaticProxyAvailable = !Proxy.NO_PROXY.equals( getFirstDefaultProxy( url ) );
			return automaticProxyAvailable; 
		}
		finally
		{	
			//Ensure default selector is reset.
			ProxySelector.setDefault( getJavaDefaultSelector() );
		}
	}


	private static ProxySelector getAutomaticProxySelector()
	{
		ProxySearch proxySearch = new ProxySearch();
		// Strategies are added in this order: JAVA and OS_DEFAULT come before the
		// display-dependent ones, and ENV_VAR always comes last.
		proxySearch.addStrategy( Strategy.JAVA );
		proxySearch.addStrategy( Strategy.OS_DEFAULT );

		//Browser and IE strategies are only used when not running headless.
		if ( !GraphicsEnvironment.isHeadless() )
		{
			proxySearch.addStrategy( Strategy.BROWSER );
			proxySearch.addStrategy( Strategy.IE );
		}
		
		proxySearch.addStrategy( Strategy.ENV_VAR );

		// The detected selector is wrapped so that localhost lookups never reach it.
		return new AutomaticProxySelector( proxySearch.getProxySelector() );
	}

	public static ProxySelector getJavaDefaultSelector()
	{
		return mJavaDefaultSelector;
	}


	/**
	 * This ProxySelector is a decorator around an auto detect selector that never uses a proxy for localhost addresses.
	 */
	public static class AutomaticProxySelector extends ProxySelector 
	{
		private final ProxySelector mMasterSelector;

		public AutomaticProxySelector( final ProxySelector masterSelector ) 
		{
			this.mMasterSelector = masterSelector;
		}

		@Override
		public List<Proxy> select( final URI uri ) 
		{
			// Bypass localhost
			final String host = uri.getHost();
			if ( host.equalsIgnoreCase( "localhost" ) || host.equalsIgnoreCase( "127.0.0.1" ) ) 
			{
				final List<Proxy> proxies = new ArrayList<Proxy>();
				proxies.add( Proxy.NO_PROXY );
				return proxies;
			}
			return mMasterSelector.select( uri );
		}

		@Override
		public void connectFailed( final URI uri, final SocketAddress sa, final IOException ioe ) 
		{
			mMasterSelector.connectFailed( uri, sa, ioe );
		}
	}


	public static class ManualProxySelector extends ProxySelector
	{
		/**
		 * The default selector at construction time, used for non-HTTP schemes and failure
		 * reports; it may be null.
		 */
		private final ProxySelector mPreviousDefault;
		private InetSocketAddress mSocketAddress;

		ManualProxySelector(String proxyAddress, int port)
		{
			mPreviousDefault = ProxySelector.getDefault();

			String hostname = proxyAddress;
			if ( proxyAddress.startsWith( "http://" ) )
			{
				hostname = proxyAddress.substring( 7 );
			}
			else if ( proxyAddress.startsWith( "https://" ) )
			{
				hostname = proxyAddress.substring( 8 );
			}

			try {
				InetAddress proxyInetAddr = InetAddress.getByName(hostname);
				proxyInetAddr.getHostAddress();
				// The resolved IP text, not the name given, goes into an unresolved address. If
				// resolution fails, the field stays null and select offers NO_PROXY.
				mSocketAddress = InetSocketAddress.createUnresolved( proxyInetAddr.getHostAddress(), port );
			}
			catch ( UnknownHostException e )
			{
				DebugUtilities.printException( "Unable to resolve the manual proxy host", e );
			}
			
			DebugUtilities.printTrace( "Creating a manual proxy selector for address: ", mSocketAddress );
		}
		
		@Override
		public List<Proxy> select( final URI uri )
		{
			Preconditions.checkArgument( uri != null, "URI can't be null." );

			String protocol = uri.getScheme();
			// The scheme match ignores case, and HTTP and HTTPS URIs always get a one-element list
			// holding either the fixed HTTP proxy or NO_PROXY.
			if ( "http".equalsIgnoreCase( protocol ) || "https".equalsIgnoreCase( protocol ) )
			{
				List<Proxy> proxies = new ArrayList<Proxy>();

				Proxy proxy;
				
				if( mSocketAddress != null )
				{
					proxy = new Proxy( Proxy.Type.HTTP, mSocketAddress );
				}
				else
				{
					// This method should never return a null or empty list, so just use the no-proxy option as a fallback if no other
					// proxies are found.
					proxy = Proxy.NO_PROXY;
				}

				proxies.add( proxy );
				return proxies;
			}

			// Use the previous selector or if there wasn't one specified, don't use a proxy.
			if ( mPreviousDefault != null )
			{
				return mPreviousDefault.select( uri );
			}
			else
			{
				List<Proxy> proxies = new ArrayList<Proxy>();
				proxies.add( Proxy.NO_PROXY );
				return proxies;
			}
		}

		@Override
		public void connectFailed( final URI uri, final SocketAddress socketAddress, final IOException exception )
		{
			// Null arguments throw IllegalArgumentException; failures are otherwise only forwarded
			// to the previous selector, if there was one.
			Preconditions.checkArgument( uri != null, "URI can't be null." );
			Preconditions.checkArgument( socketAddress != null, "Socket Address can't be null." );
			Preconditions.checkArgument( exception != null, "IOExcpetion can't be null." );

			if ( mPreviousDefault != null )
			{
				mPreviousDefault.connectFailed( uri, socketAddress, exception );
			}
		}
	}


	public enum ProxyConnectionType
	{
	    /**
	     * Values 0 to 3 each map back to their constant through fromInt.
	     */
	    UNKNOWN(0),
	    DIRECT(1),
	    AUTOMATIC(2),
	    MANUAL(3);

	    private final int mValue;

	    ProxyConnectionType(int value)
	    {
	        mValue = value;
	    }

	    public int getValue()
	    {
	        return mValue;
	    }

	    private static final Map<Integer, ProxyConnectionType> intToTypeMap;

	    static
	    {
	        intToTypeMap = new HashMap<Integer, ProxyConnectionType>();
	        for( ProxyConnectionType type : ProxyConnectionType.values() )
	        {
	            intToTypeMap.put( type.getValue(), type);
	        }
	    }

	    public static ProxyConnectionType fromInt( int i )
	    {
	        // Numbers with no constant fall back to UNKNOWN: fromInt(2) gives AUTOMATIC, while
	        // fromInt(7) gives UNKNOWN.
	        ProxyConnectionType type = intToTypeMap.get( i );
	        if( type == null )
	        {
	            return ProxyConnectionType.UNKNOWN;
	        }

	        return type;
	    }
	}


	static class ProxyVoleLogger implements LogBackEnd
	{

		@Override
		public void log( final Class<?> source, final LogLevel level, final String msg, final Object... args )
		{
			final String sourceMsg = "Proxy: " + msg;
			switch ( level )
			{
				case ERROR:
					// When the first argument is an exception, the message is logged without the
					// "Proxy: " prefix. Otherwise the args fill MessageFormat placeholders, so
					// "Using {0}" with "x" gives "Proxy: Using x".
					if ( args.length > 0 && args[ 0 ] instanceof Exception )
					{
						DebugUtilities.printException( msg, ( Exception ) args[ 0 ] );
					}
					else
					{
						DebugUtilities.printError( MessageFormat.format( sourceMsg, args ) );
					}
				break;
				case WARNING:
					DebugUtilities.printWarning( MessageFormat.format( sourceMsg, args ) );
				break;
				// INFO and TRACE both go to trace output; any level not listed goes to debug
				// output.
				case INFO:
				case TRACE:
					DebugUtilities.printTrace( MessageFormat.format( sourceMsg, args ) );
				break;
				default:
					DebugUtilities.printDebug( MessageFormat.format( sourceMsg, args ) );
				break;
			}
		}

		/**
		 * Reports every level as enabled.
		 */
		public boolean isLogginEnabled( final LogLevel level )
		{
			return true;
		}
	}
}
