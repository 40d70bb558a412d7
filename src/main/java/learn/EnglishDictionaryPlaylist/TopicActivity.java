package learn.EnglishDictionaryPlaylist;

/**
 * Shows a topic row: the topic's name, and its title with its words, as WordActivity shows a word.
 */
public class TopicActivity extends WordActivity {
}
