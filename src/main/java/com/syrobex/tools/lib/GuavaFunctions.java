/*
 * Static helpers around Guava's Function and Optional that map present values, drop absent or null
 * results, remove duplicates, and group values into a multimap by an optional key.
 */
package com.syrobex.tools.lib;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;

public abstract class GuavaFunctions {
	
	public static final <T,V> Optional<V> transform( Optional<T> input, Function<? super T, V> transform ){
		// Guava's Optional.of rejects null, so a transform that returns null throws
		// NullPointerException here instead of giving absent.
		if( input.isPresent() ) return Optional.of(transform.apply( input.get())); 
		return Optional.absent();
	}
	
	public static final <A, B> List<B> flatTransform( Iterable<A> input, Function<A, Optional<B>> transform ){
		ArrayList<B> result = Lists.newArrayList();
		for( A a : input ){
			Optional<B> b = transform.apply( a );
			if( b.isPresent() ) result.add( b.get());
		}
		return result;
	}
	
	public static<F,T> Iterable<T> flatTransformNotNull( Iterable<F> input, Function<F,T> transform ) {
	    // The result is a lazy view: the transform runs again on each iteration, and null results
	    // are skipped.
	    return Iterables.filter(Iterables.transform(input, transform), Predicates.notNull());
	}
	
	public static<F,T> List<T> flatTransformDistinct( Iterable<F> input, Function<F,T> transform ) {
		// The LinkedHashSet drops later duplicates by equals and keeps first-seen order, so inputs
		// that map to b, a, b give [b, a].
		return Lists.newArrayList(Sets.newLinkedHashSet(flatTransformNotNull(input, transform)));
	}
	
	public static final <A,B,C> Function<A,Optional<C>> composeOptional( final Function<B,C> fc, Function<A, Optional<B>> fb ){
		// fb runs first, and fc runs only on a present result, so an absent value passes through
		// unchanged.
		return Functions.compose( new Function<Optional<B>, Optional<C>>(){
			@Override public Optional<C> apply(Optional<B> optionalB) {
				return transform( optionalB, fc );
			}
		}, fb );
		
	}
	
	@Deprecated
	public static final <A> Iterable<A> optionalToIterable( final Optional<A> optional ){
		return optional.asSet();
	}
	
	public static final <K,V> Multimap<K,V> indexMultimap( Iterable<V> nodes, Function<V,Optional<K>> keyFromNode){
		ImmutableListMultimap.Builder<K, V> builder = ImmutableListMultimap.builder();
		for( V node : nodes ){
			// A null node throws NullPointerException with the iterable's text as its message.
			// Nodes with an absent key are skipped, and values under one key keep their input
			// order.
			Preconditions.checkNotNull(node, nodes);
			Optional<K> key = keyFromNode.apply( node );
			if( key.isPresent() ) builder.put( key.get(), node );
		}
		return builder.build();
	}
	
	public static final <I,O> Function<I,O> constant(final O output) {
		return new Function<I, O>() {

			@Override
			public O apply(I input) {
				return output;
			}
		};
	}
}
